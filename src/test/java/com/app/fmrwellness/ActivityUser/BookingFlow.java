package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmrwellness.ActivitySelectLocation;
import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.PaymentGateway;

/**
 * Steps shared by the booking and payment tests (issue 6): the payment gateway stand-in runs too,
 * and the booking screens are reached from sign-in the way a user reaches them.
 */
public abstract class BookingFlow extends UserHomeSteps {
    protected static final String AVA = "ava.member@example.com";
    protected PaymentGateway gateway;

    @Before
    public void startGateway() throws IOException {
        gateway = PaymentGateway.start();
        System.setProperty("payment.gateway.url", gateway.url());
        // the user home asks for these on opening; granted, it starts no permission screen
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Selects a spinner row as a user does. */
    protected static void pick(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as Ava and opens the location screen from the price list's Pilates session list's Book button. */
    protected ActivitySelectLocation openSelectLocation() {
        MainActivityUser main = open(awaitNext(choosePrice(home(AVA, "Member2024"), R.id.rtl_pilates_training, "Pilates Private Session")));
        main.findViewById(R.id.btn_book_session).performClick();
        return open(awaitNext(main));
    }

    /** From sign-in to the booking screen for Harbour Pilates Studio with Iris. */
    protected ActivityBookSession openBooking() {
        ActivitySelectLocation select = openSelectLocation();
        await(() -> select.locationSpinner.getAdapter() != null);
        pick(select.locationSpinner, 1);
        await(() -> select.instructorSpinner.getAdapter() != null);
        pick(select.instructorSpinner, 1);
        select.nextButton.performClick();
        ActivityBookSession booking = open(awaitNext(select));
        await(() -> booking.daysGrid != null && booking.daysGrid.getAdapter() != null && booking.offlinePayment != null);
        return booking;
    }

    /** The first day from today on that is not a Sunday (the studio's closed day). */
    protected static Calendar workingDay() {
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    protected static String iso(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** Moves the month grid to the day's month with the arrows. */
    protected static void showMonth(ActivityBookSession booking, Calendar day) {
        GridView grid = booking.daysGrid;
        int target = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        int shown;
        while ((shown = booking.calendar.get(Calendar.YEAR) * 12 + booking.calendar.get(Calendar.MONTH)) != target) {
            Object before = grid.getAdapter();
            (shown < target ? booking.arrowRight : booking.arrowLeft).performClick();
            await(() -> grid.getAdapter() != before);
        }
    }

    /** Taps the day's cell in the month grid, moving to its month first. */
    protected static void tapDay(ActivityBookSession booking, Calendar day) {
        showMonth(booking, day);
        GridView grid = booking.daysGrid;
        int position = booking.firstDayOfWeek + day.get(Calendar.DAY_OF_MONTH) - 1;
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    /** Taps a working day and picks the time in the day's time list; returns the booked day. */
    protected static Calendar chooseTime(ActivityBookSession booking, String time) {
        Calendar day = workingDay();
        tapDay(booking, day);
        await(() -> booking.spinnerTime.getAdapter() != null && booking.spinnerTime.getAdapter().getCount() > 1);
        int index = booking.availableTimeSlot.indexOf(time);
        assertTrue(time + " offered", index > 0);
        pick(booking.spinnerTime, index);
        // the label shows the pick at once; the end time comes with the availability answer
        await(() -> booking.endTime != null);
        return day;
    }

    /** The last record of a backend list. */
    protected static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    /** Waits for the next screen, checks which it is and returns its Intent. */
    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent next = awaitNext(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The booking screen's Book with 12:00 chosen: the payment screen it opens. */
    protected ActivityPayment payForBooking() {
        ActivityBookSession booking = openBooking();
        chooseTime(booking, "12:00:00");
        booking.btnBookSession.performClick();
        ActivityPayment payment = open(next(booking, ActivityPayment.class));
        await(() -> payment.cardAdapter != null);
        return payment;
    }

    /** Fills the card form (the payment screen and the add-card screen share its ids). */
    protected static void fillCard(Activity screen, String expiry, String zip) {
        pick((Spinner) screen.findViewById(R.id.spinner_card), 1);
        type(screen, R.id.edt_name_card, "Ava Member");
        type(screen, R.id.edt_card_number, "4111111111111111");
        type(screen, R.id.edt_expiration, expiry);
        type(screen, R.id.edt_cvv, "123");
        type(screen, R.id.edt_billing_address, "1 Harbour Road");
        type(screen, R.id.edt_city, "Springfield");
        pick((Spinner) screen.findViewById(R.id.spinner_state), 1);
        type(screen, R.id.edt_zip_code, zip);
    }

    /** Title and message of the custom popup on screen. */
    protected static String popupText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.txt_title)).getText() + " / " + ((TextView) d.findViewById(R.id.txt_alert_msg)).getText();
    }

    protected static void popupOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
