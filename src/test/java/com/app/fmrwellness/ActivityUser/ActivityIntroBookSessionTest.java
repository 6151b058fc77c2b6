/*
 * Drives the intro-class offer screen opened from the home drawer. Offers come from
 * backend.introOffers and show as radio rows, with the first checked at start. Next needs the
 * terms box and a chosen offer before it starts payment with that offer's id and price. A paid
 * offer is recorded in backend.introBookings with the gateway's transaction id, not as a
 * membership, and the home then opens with callfor offer.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import app.adapter.OptionAdapter;

/** The intro offers, the chosen one, the terms, payment and the offer's record. */
public class ActivityIntroBookSessionTest extends BookingFlow {

    /**
     * Waits for the loading dialog to close so the offer list is filled before a test reads it.
     */
    private ActivityIntroBookSession openOffers() {
        ActivityIntroBookSession intro = open(drawer(home(AVA, "Member2024"), R.id.menu_intro_class));
        await(() -> !intro.loadingDialog.isShowing());
        return intro;
    }

    /**
     * Lays the list out at a full-screen size, since RecyclerView has a holder for a position only
     * after layout.
     */
    private static RadioButton radio(ActivityIntroBookSession intro, int position) {
        intro.optionList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        intro.optionList.layout(0, 0, 1080, 1920);
        return ((OptionAdapter.OptionViewHolder) intro.optionList.findViewHolderForAdapterPosition(position)).rb_select_option;
    }

    @Test
    public void theChosenOfferIsPaidForAndRecorded() {
        // The second offer's price is changed to 45, so the payment extras and button show that
        // the chosen offer's price is passed and not the first one's.
        backend.introOffers.get(1).addProperty("price", "45");
        ActivityIntroBookSession intro = openOffers();
        assertEquals(3, intro.dataAdapter.getItemCount());
        assertEquals("Pilates Beginner Intro Class - $ 30", radio(intro, 0).getText().toString());
        assertTrue(radio(intro, 0).isChecked());
        // Tapping the second row moves the check away from the first.
        radio(intro, 1).performClick();
        // the checked row's holder reused for another row
        OptionAdapter.OptionViewHolder reused = intro.dataAdapter.createViewHolder(intro.optionList, 0);
        intro.dataAdapter.bindViewHolder(reused, 1);
        intro.dataAdapter.bindViewHolder(reused, 2);
        assertFalse(reused.rb_select_option.isChecked());

        intro.nextButton.performClick();
        assertEquals("Alert!! / Please accept terms and condition.", popupText());
        popupOk();
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.termsCheck.setChecked(true);
        intro.nextButton.performClick();
        Intent pay = next(intro, ActivityPayment.class);
        // The offer id 2 and the changed price 45 reach payment as string extras.
        assertEquals("2|45", pay.getStringExtra("offer_id") + "|" + pay.getStringExtra("offer_price"));

        ActivityPayment payment = open(pay);
        assertEquals("Pay $45", payment.submitButton.getText().toString());
        // The gateway fake approves the charge, so payment goes on to record the offer.
        gateway.setApprove(true);
        fillCard(payment, "12/30", "12345");
        payment.submitButton.performClick();
        await(() -> !backend.introBookings.isEmpty());
        JsonObject offer = backend.introBookings.get(0);
        // The record ties user 1 and offer 2 to the transaction id the gateway returned for the
        // first charge.
        assertEquals("1|2|" + gateway.charges().get(0).get("transId").getAsString(), offer.get("user_id").getAsString() + "|"
                + offer.get("intro_class_offer_type_id").getAsString() + "|" + offer.get("transaction_id").getAsString());
        assertTrue(backend.memberships.isEmpty());
        awaitPopup();
        assertEquals("Acme Studio / Thank you for your payment!", popupText());
        assertEquals("Intro class offer booked successfully.", toast());
        popupOk();
        assertEquals("offer", next(payment, MainActivityUser.class).getStringExtra("callfor"));
    }

    @Test
    public void noOffersShowTheEmptyTextAndNextAsksForOne() {
        // With no offers the empty text shows in place of the list; even with terms accepted, Next
        // asks for an option and starts nothing.
        backend.introOffers.clear();
        ActivityIntroBookSession intro = openOffers();
        assertEquals(View.VISIBLE, intro.noDataView.getVisibility());
        assertEquals(View.GONE, intro.optionList.getVisibility());
        intro.termsCheck.setChecked(true);
        intro.nextButton.performClick();
        assertEquals("Please select one option", toast());
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.backButton.performClick();
        assertTrue(intro.isFinishing());
    }
}
