/*
 * Tests the session booking screen through BookingFlow's helpers. Opening it shows the current
 * month and the session's title, length and price. Tapping a day asks the backend for that day's
 * schedule and fills the time spinner with starts that leave room for a full session. Picking a
 * time runs an availability check, and Book then goes to payment, or books at once for an offline
 * member. Existing bookings are put straight into backend.bookings before a day is tapped, so the
 * schedule request returns them.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.fmrwellness.R;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

/** Calendar, day schedule, free times, availability check, Book to payment or offline. */
public class ActivityBookSessionTest extends BookingFlow {

    /**
     * Stores a pending booking for another user id on the given day, so the schedule shows that
     * span as taken.
     */
    private void addBooking(Calendar day, String start, String end) {
        JsonObject b = new JsonObject();
        b.addProperty("id", "90");
        b.addProperty("user_id", "2");
        b.addProperty("instructor_id", "3");
        b.addProperty("location_id", "1");
        b.addProperty("status", "pending");
        b.addProperty("schedule_day", iso(day));
        b.addProperty("time_start", start);
        b.addProperty("time_end", end);
        backend.bookings().add(b);
    }

    /** The grid cells of the day's month, leading filler included. */
    private static int cells(Calendar day) {
        // Works on a copy so the caller's day is left where it was.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts leading blanks as the weekday index of the first, Sunday being 0, plus the
        // month's days; a 31-day month starting on a Saturday needs 6 + 31 = 37 cells.
        return first.get(Calendar.DAY_OF_WEEK) - 1 + first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void booksAFreeTimeAndGoesToPayment() {
        ActivityBookSession booking = openBooking();
        assertEquals("Book Session", ((TextView) booking.findViewById(R.id.activity_title)).getText().toString());
        Calendar now = Calendar.getInstance();
        // The header indexes the activity's months array by Calendar.MONTH, which counts from 0.
        assertEquals(booking.months[now.get(Calendar.MONTH)] + ", " + now.get(Calendar.YEAR), booking.monthYear.getText().toString());
        assertEquals("Pilates Private Session / 60 minutes / $ 120",
                booking.title.getText() + " / " + booking.detailTxt.getText() + " / " + booking.amount.getText());

        Calendar day = chooseTime(booking, "12:00:00");
        assertEquals(View.VISIBLE, booking.cardTimePicker.getVisibility());
        assertEquals("12:00:00", booking.timeTxt.getText().toString());
        booking.btnBookSession.performClick();
        Intent pay = next(booking, ActivityPayment.class);
        assertEquals(iso(day), pay.getStringExtra("scheduleDay"));
        assertEquals("12:00:00", pay.getStringExtra("startTime"));
        // End is start plus the 60 minutes shown in the details: 12:00:00 gives 13:00:00.
        assertEquals("13:00:00", pay.getStringExtra("endTime"));
        assertEquals("120", pay.getStringExtra("amount"));
    }

    @Test
    public void offlineUserBooksWithoutACard() {
        // An offline member skips the payment screen, and Book creates the booking on the server
        // directly.
        backend.account(AVA).addProperty("offline_payment", "1");
        ActivityBookSession booking = openBooking();
        Calendar day = chooseTime(booking, "12:00:00");
        int before = backend.bookings().size();
        booking.btnBookSession.performClick();
        // Waits for the new booking to reach the backend before checking the popup and the stored
        // record.
        await(() -> backend.bookings().size() > before);
        awaitPopup();
        assertEquals("Example Fitness / Thank you for your payment", popupText());
        JsonObject made = last(backend.bookings());
        // The record joined with bars: member id 1, instructor 3, location 1, the chosen day,
        // start, end, payment status Paid and price 120.
        assertEquals("1|3|1|" + iso(day) + "|12:00:00|13:00:00|Paid|120", made.get("user_id").getAsString() + "|"
                + made.get("instructor_id").getAsString() + "|" + made.get("location_id").getAsString() + "|"
                + made.get("schedule_day").getAsString() + "|" + made.get("time_start").getAsString() + "|"
                + made.get("time_end").getAsString() + "|" + made.get("payment_status").getAsString() + "|" + made.get("price").getAsString());
        popupOk();
        next(booking, ActivityAfterPayment.class);
    }

    @Test
    public void refusesMissingAndTakenTimes() {
        ActivityBookSession booking = openBooking();
        // Book with no day or time chosen is refused with a toast and starts nothing.
        booking.btnBookSession.performClick();
        assertEquals("Select date and time", toast());

        Calendar day = workingDay();
        // The two bookings leave 12:00 to 13:10 free, seventy minutes, which fits a 60-minute
        // session starting at 12:00 or 12:10.
        addBooking(day, "11:00:00", "12:00:00");
        addBooking(day, "13:10:00", "14:00:00");
        tapDay(booking, day);
        await(() -> booking.spinnerTime.getAdapter() != null && booking.spinnerTime.getAdapter().getCount() > 1);
        // A session from 11:30 would overlap the 11:00 to 12:00 booking.
        assertFalse(booking.availableTimeSlot.contains("11:30:00"));
        assertTrue(booking.availableTimeSlot.contains("12:10:00"));
        // starting as a booking ends is offered
        assertTrue(booking.availableTimeSlot.contains("12:00:00") && booking.availableTimeSlot.contains("14:00:00"));
        // A session from 13:50 would run into the booking that lasts until 14:00, so it is left
        // out.
        assertFalse(booking.availableTimeSlot.contains("13:50:00"));
        // ending as a booking starts is free
        pick(booking.spinnerTime, booking.availableTimeSlot.indexOf("12:10:00"));
        // A start of 12:10 gives an end of 13:10, exactly when the next booking starts, and the
        // check lets it through.
        await(() -> "13:10:00".equals(booking.endTime));

        // 10:30 is offered, but the availability check refuses it with a toast and drops the
        // choice, so Book again asks for a time.
        pick(booking.spinnerTime, booking.availableTimeSlot.indexOf("10:30:00"));
        awaitToast("Session is not available");
        booking.btnBookSession.performClick();
        assertEquals("Select date and time", toast());
        assertNull(org.robolectric.Shadows.shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void closedDaysAndRefusedChecksOfferNoTime() {
        ActivityBookSession booking = openBooking();
        Calendar sunday = Calendar.getInstance();
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DAY_OF_MONTH, 1);
        // A Sunday offers no times: the time card stays hidden and no slot list is built.
        tapDay(booking, sunday);
        assertEquals(View.GONE, booking.cardTimePicker.getVisibility());
        assertNull(booking.availableTimeSlot);

        // Moves the grid to the working day's month so the positions below refer to it.
        showMonth(booking, workingDay());
        // a Sunday's greyed cell reused for an open day
        View closed = booking.daysGrid.getAdapter().getView(7, null, booking.daysGrid);
        // A day's grid position is the leading blank count plus its day of month minus one; a
        // month with 3 blanks puts day 10 at position 12.
        int open = booking.firstDayOfWeek + workingDay().get(Calendar.DAY_OF_MONTH) - 1;
        TextView reused = booking.daysGrid.getAdapter().getView(open, closed, booking.daysGrid).findViewById(R.id.tv_text);
        assertTrue(reused.isEnabled());
        assertNull(reused.getBackground());
        // With its tokens cleared the backend refuses the schedule request, so the screen shows a
        // generic toast and the time spinner gets no adapter.
        backend.tokens.clear();
        tapDay(booking, workingDay());
        awaitToast("Something went wrong");
        assertNull(booking.spinnerTime.getAdapter());
    }

    @Test
    public void aLateDayThenADayOfAShorterMonth() {
        ActivityBookSession booking = openBooking();
        // the last Saturday of a grid of 35 cells or more (cell 34), then a day of a later, shorter grid
        Calendar day = workingDay();
        // Steps a month at a time until the month needs 35 or more cells, that is at least five
        // rows.
        do day.add(Calendar.MONTH, 1); while (cells(day) < 35);
        // From the month's last day the loop below steps back to its last Saturday, the final
        // column of a row.
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) day.add(Calendar.DAY_OF_MONTH, -1);
        tapDay(booking, day);
        // Then moves to a later month needing fewer than 35 cells, so the position selected before
        // may lie past the new grid's end.
        do day.add(Calendar.MONTH, 1); while (cells(day) >= 35);
        day.set(Calendar.DAY_OF_MONTH, 2);
        // Day 2 is moved off a Sunday, which cannot be chosen.
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) day.add(Calendar.DAY_OF_MONTH, 1);
        tapDay(booking, day);
        // The selection must be recomputed for the new month rather than carried over from the
        // longer grid.
        assertEquals(booking.firstDayOfWeek + day.get(Calendar.DAY_OF_MONTH) - 1, booking.selectedDayPosition);
    }
}
