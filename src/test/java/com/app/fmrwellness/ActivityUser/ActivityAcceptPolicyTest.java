/*
 * Follows the policy screen from both of its entries: a booking for an account that has not
 * accepted the pilates policy, and the questionnaire for an offline-payment account. The screen
 * loads the matching PDF, requires a name, posts the acceptance, and then either goes on to
 * payment or, for offline accounts, records the meal plan or the booking directly and shows a
 * thank-you popup. Booking helpers from BookingFlow supply the booking screen, the chosen time and
 * the started screen.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The policy PDF, the required name, accept-policy, then payment or the offline record
 * (the meal plan's policy on to its payment is in ActivityPaymentTest).
 */
public class ActivityAcceptPolicyTest extends BookingFlow {

    @Test
    public void acceptsThePilatesPolicyAndGoesOnToPayment() {
        // A value of 0 means that the account has not accepted the pilates policy, so booking
        // routes through the policy screen.
        backend.account(AVA).addProperty("pilates", "0");
        ActivityBookSession booking = openBooking();
        chooseTime(booking, "12:00:00");
        booking.btnBookSession.performClick();
        ActivityAcceptPolicy policy = open(next(booking, ActivityAcceptPolicy.class));
        assertEquals("pilates.pdf", policy.pdfView.getLoadedAssetName());
        // The title stays invisible on the pilates policy.
        assertEquals(View.INVISIBLE, policy.titleTxt.getVisibility());

        // An empty name is stopped locally with a toast.
        policy.btnSubmit.performClick();
        assertEquals("Please enter name", toast());
        type(policy, R.id.edtPolicyUserName, "Ava Member");
        // The tokens are copied and then cleared so the accept-policy request is refused; they are
        // restored below for the retry.
        Map<String, String> tokens = new HashMap<>(backend.tokens);
        backend.tokens.clear();
        policy.btnSubmit.performClick();
        awaitToast("Something went wrong");
        assertNull(shadowOf(policy).getNextStartedActivity());

        backend.tokens.putAll(tokens);
        policy.btnSubmit.performClick();
        Intent pay = next(policy, ActivityPayment.class);
        // The amount, start time and session pass through to payment unchanged.
        assertEquals("120|12:00:00|2", pay.getStringExtra("amount") + "|" + pay.getStringExtra("startTime") + "|" + pay.getStringExtra("session"));
        JsonObject accepted = last(backend.policies);
        // The acceptance is stored in three places: the backend record, the account and local
        // userDetails each hold 1.
        assertEquals("1|Ava Member", accepted.get("pilates").getAsString() + "|" + accepted.get("pilates_user_name").getAsString());
        assertEquals("1", backend.account(AVA).get("pilates").getAsString());
        assertEquals("1", app.getSharedPreferences("userDetails", 0).getString("pilates", ""));
    }

    @Test
    public void offlineUsersAreRecordedFromTheQuestionnaireAndTheBooking() {
        // offline_payment 1 makes the policy submission record the purchase itself instead of
        // opening payment.
        backend.account(AVA).addProperty("offline_payment", "1");
        ActivityAcceptPolicy offline = open(submitQuestionnaire(home(AVA, "Member2024")));
        assertEquals("nutrition.pdf", offline.pdfView.getLoadedAssetName());
        type(offline, R.id.edtPolicyUserName, "Ava Member");
        // The count is taken before submitting, so the wait ends on the new record.
        int before = backend.questionAnswers.size();
        offline.btnSubmit.performClick();
        await(() -> backend.questionAnswers.size() > before);
        JsonObject saved = last(backend.questionAnswers);
        // One record holds the meal plan type, the amount and all six questionnaire answers.
        assertEquals("1|350|6", saved.get("meal_plan_type").getAsString() + "|" + saved.get("amount").getAsString()
                + "|" + saved.getAsJsonArray("question_answer").size());
        assertEquals("Ava Member", last(backend.policies).get("nutrition_user_name").getAsString());
        awaitPopup();
        assertEquals("Harbor Studio / Thank you for your payment", popupText());
        popupOk();
        next(offline, ActivityAfterPayment.class);

        // The second part reuses the offline account, this time for a session booking.
        backend.account(AVA).addProperty("pilates", "0");
        ActivityBookSession booking = openBooking();
        chooseTime(booking, "12:00:00");
        booking.btnBookSession.performClick();
        ActivityAcceptPolicy session = open(next(booking, ActivityAcceptPolicy.class));
        type(session, R.id.edtPolicyUserName, "Ava Member");
        // The booking is created directly, without a payment screen.
        int bookings = backend.bookings().size();
        session.btnSubmit.performClick();
        await(() -> backend.bookings().size() > bookings);
        JsonObject made = last(backend.bookings());
        // It is stored as Paid, with the end one hour after the 12:00 start and a price of 120.
        assertEquals(iso(workingDay()) + "|12:00:00|13:00:00|Paid|120", made.get("schedule_day").getAsString() + "|"
                + made.get("time_start").getAsString() + "|" + made.get("time_end").getAsString() + "|"
                + made.get("payment_status").getAsString() + "|" + made.get("price").getAsString());
        awaitPopup();
        popupOk();
        next(session, ActivityAfterPayment.class);
    }
}
