/*
 * Exercises the payment screen for a pilates booking and for a meal plan: saved-card listing and
 * deletion, the card form's field checks, and what a declined, approved or unanswered charge leads
 * to. Most tests start from payForBooking, fill the card with fillCard and press submit; the
 * gateway declines unless setApprove(true) is called. After a charge, the tests read what the
 * gateway and the backend recorded, such as charges, bookings and question answers, and check the
 * next screen's intent extras. One test points the gateway URL at a local socket that never
 * answers, to check the screen stays responsive and still reports the failure.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;


/** Saved cards, deleting one, the card form's checks, the charge and what it records. */
public class ActivityPaymentTest extends BookingFlow {

    /**
     * Builds row i afresh, with no view to reuse, and reads its title, so the text comes only from
     * the adapter's data for that position.
     */
    private static String row(ActivityPayment payment, int i) {
        View row = payment.cardAdapter.getView(i, null, payment.cardListView);
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void declinedChargeOpensHomeWithTheGatewayMessage() {
        ActivityPayment payment = payForBooking();
        assertEquals("Make Payment", ((TextView) payment.findViewById(R.id.activity_title)).getText().toString());
        // The button shows the booking's price, 120 dollars, which is also the amount charged
        // below.
        assertEquals("Pay $120", payment.submitButton.getText().toString());
        int before = backend.bookings().size();
        fillCard(payment, "12/30", "12345");
        payment.submitButton.performClick();
        Intent home = next(payment, MainActivityUser.class);
        // A decline opens home with fail code 3 and the gateway's message as extras.
        assertEquals(3, home.getIntExtra("fail", 0));
        assertEquals("The transaction was unsuccessful.", home.getStringExtra("text"));
        JsonObject charge = gateway.charges().get(0);
        // The gateway logs the charge as declined, for 120 under the pilates merchant login.
        assertEquals("120|stub-pilates-login|false", charge.get("amount").getAsString() + "|"
                + charge.get("merchant").getAsString() + "|" + charge.get("approved").getAsBoolean());
        // A declined charge adds no booking.
        assertEquals(before, backend.bookings().size());
    }

    @Test
    public void approvedChargeRecordsTheSession() {
        ActivityPayment payment = payForBooking();
        gateway.setApprove(true);
        int before = backend.bookings().size();
        fillCard(payment, "12/30", "12345");
        payment.submitButton.performClick();
        // The booking is written after the approved charge returns, so the check polls until the
        // count passes its earlier value.
        await(() -> backend.bookings().size() > before);
        awaitPopup();
        assertEquals("Appointment booked successfully.", toast());
        assertEquals("Acme Studio / Thank you for your payment!", popupText());
        JsonObject made = last(backend.bookings());
        // The booking's transaction id is the gateway's transId for the charge, which ties the
        // record to the payment.
        assertEquals(gateway.charges().get(0).get("transId").getAsString(), made.get("transaction_id").getAsString());
        assertEquals("Paid|120|12:00:00|13:00:00", made.get("payment_status").getAsString() + "|" + made.get("price").getAsString()
                + "|" + made.get("time_start").getAsString() + "|" + made.get("time_end").getAsString());
        popupOk();
        // Confirming the popup returns home, with callfor set to the pilates programme.
        assertEquals("pilatetraining", next(payment, MainActivityUser.class).getStringExtra("callfor"));
    }

    @Test
    public void savedCardsAndDeletingOne() {
        ActivityPayment payment = payForBooking();
        // The list shows two cards, while the backend holds three; the count at the end of the
        // deletion checks that only one was removed.
        assertEquals(2, payment.cardAdapter.getCount());
        assertEquals("Visa card ending with 4242", row(payment, 0));
        assertEquals("Mastercard card ending with 4444", row(payment, 1));
        // Pay Now with no card selected stops at a toast.
        payment.payNowButton.performClick();
        assertEquals("Please select any card", toast());

        // Row 0 is the default card, whose delete icon only shows an error popup and removes
        // nothing.
        payment.cardAdapter.getView(0, null, payment.cardListView).findViewById(R.id.img_def_del).performClick();
        assertEquals("Delete Error! / You cannot delete default payment method", popupText());
        popupOk();
        assertEquals(3, backend.cards.size());

        // the default card's row reused for the other card shows and deletes that card
        View reused = payment.cardAdapter.getView(1, payment.cardAdapter.getView(0, null, payment.cardListView), payment.cardListView);
        assertEquals("Mastercard card ending with 4444", ((TextView) reused.findViewById(R.id.txt_title)).getText().toString());
        reused.findViewById(R.id.img_def_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Payment method deleted successfully.");
        await(() -> payment.cardAdapter.getCount() == 1);
        assertEquals(2, backend.cards.size());
        // No remaining backend card carries the Mastercard's id.
        for (JsonObject c : backend.cards) assertFalse(c.get("id").getAsString().equals("pm_stub_ava_mc"));
    }

    @Test
    public void cardFormChecksStopThePayment() {
        ActivityPayment payment = payForBooking();
        // On an empty form, the card type is checked before any text field.
        payment.submitButton.performClick();
        assertEquals("Select Card type", toast());

        fillCard(payment, "12/30", "12345");
        int[] fields = {R.id.edt_name_card, R.id.edt_card_number, R.id.edt_expiration, R.id.edt_cvv, R.id.edt_billing_address, R.id.edt_city};
        String[] errors = {"Enter name as per your card", "Enter card number", "Enter expiry of your card", "Enter CVV", "Enter Billing address", "Enter City"};
        // Fields and errors pair by index; each round blanks one field, submits, checks that
        // field's error, then restores the text so the next round has exactly one empty field.
        for (int i = 0; i < fields.length; i++) {
            EditText field = payment.findViewById(fields[i]);
            String kept = field.getText().toString();
            field.setText("");
            payment.submitButton.performClick();
            assertEquals(errors[i], String.valueOf(field.getError()));
            field.setText(kept);
        }
        // An expiry without a slash and one with month 13 both give the same error.
        type(payment, R.id.edt_expiration, "12");
        payment.submitButton.performClick();
        assertEquals("Enter valid date", String.valueOf(payment.expiryField.getError()));
        type(payment, R.id.edt_expiration, "13/30");
        payment.submitButton.performClick();
        assertEquals("Enter valid date", String.valueOf(payment.expiryField.getError()));
        type(payment, R.id.edt_expiration, "12/30");
        // Four digits are refused where the five-digit value given to fillCard passes.
        type(payment, R.id.edt_zip_code, "1234");
        payment.submitButton.performClick();
        assertEquals("Enter Zip Code", String.valueOf(payment.zipCodeField.getError()));
        // None of the failed checks reached the gateway or opened another screen.
        assertTrue(gateway.charges().isEmpty());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void aSilentGatewayNeitherHoldsTheScreenNorIsDropped() throws IOException {
        ActivityPayment payment = payForBooking();
        // Port 0 lets the system pick a free port.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("payment.gateway.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        AtomicBoolean hungUp = new AtomicBoolean();
        // Accepts one call, holds it three seconds without a reply, then sets hungUp; if accept or
        // sleep fails, hungUp is still set and the socket is closed.
        new Thread(() -> {
            try (ServerSocket server = silent; Socket call = server.accept()) {
                Thread.sleep(3000);
            } catch (Exception ignored) {
            }
            hungUp.set(true);
        }).start();
        fillCard(payment, "12/30", "12345");
        payment.submitButton.performClick();
        // hungUp still false means the click returned while the gateway was silent, so the call
        // did not hold the main thread.
        assertFalse(hungUp.get());
        // The unanswered charge still ends in this toast rather than being lost, and no screen is
        // opened.
        awaitToast("Something went wrong");
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void approvedMealPlanIsRecordedWithItsAnswers() {
        gateway.setApprove(true);
        // Submits the questionnaire, signs the policy with the member's name, and reaches payment
        // for the meal plan.
        ActivityAcceptPolicy policy = open(submitQuestionnaire(home(AVA, "Member2024")));
        type(policy, R.id.edtPolicyUserName, "Ava Member");
        policy.btnSubmit.performClick();
        ActivityPayment plan = open(next(policy, ActivityPayment.class));
        // The meal plan costs 350 dollars.
        assertEquals("Pay $350", plan.submitButton.getText().toString());
        int before = backend.questionAnswers.size();
        fillCard(plan, "12/30", "12345");
        plan.submitButton.performClick();
        await(() -> backend.questionAnswers.size() > before);
        JsonObject saved = last(backend.questionAnswers);
        // Meal plan type 1, amount 350, status success and the gateway's transId are stored with
        // the answers.
        assertEquals("1|350|success|" + gateway.charges().get(0).get("transId").getAsString(), saved.get("meal_plan_type").getAsString() + "|"
                + saved.get("amount").getAsString() + "|" + saved.get("status").getAsString() + "|" + saved.get("transaction_id").getAsString());
        // Both sides are parsed as JSON, so the stored answers must equal what the questionnaire
        // saved in preferences, whatever their spacing.
        assertEquals(new JsonParser().parse(app.getSharedPreferences("answersArray", 0).getString("answers_list", "")),
                saved.get("question_answer"));
        // Meal plan charges use the nutrition merchant login, not the pilates one.
        assertEquals("stub-nutrition-login", gateway.charges().get(0).get("merchant").getAsString());
        awaitPopup();
        popupOk();
        next(plan, ActivityAfterPayment.class);
    }
}
