/*
 * Checks the add-card form one field at a time, then follows Continue back to payment and pays
 * with that card. Each invalid tap is followed by a check that nothing started, and a valid card's
 * number, expiry month and year, and zip travel as intent extras to a new payment screen that
 * prefills them. With the gateway set to approve, paying adds a booking for the working day at the
 * chosen time.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The add-card form's checks, then Continue to payment, which pays with that card and books the chosen time. */
public class ActivityAddCardTest extends BookingFlow {

    @Test
    public void checksTheFormThenContinuesToPayment() {
        ActivityPayment payment = payForBooking();
        payment.addCardButton.performClick();
        ActivityAddCard add = open(next(payment, ActivityAddCard.class));
        assertEquals("Add Card", ((TextView) add.findViewById(R.id.activity_title)).getText().toString());

        // With no card type chosen, the toast comes before any field error.
        add.submitButton.performClick();
        assertEquals("Select Card type", toast());
        // Valid card values go in first, then the name is blanked so that only the name check
        // fails.
        fillCard(add, "12/30", "12345");
        type(add, R.id.edt_name_card, "");
        add.submitButton.performClick();
        assertEquals("Enter name as per your card", String.valueOf(add.cardHolderField.getError()));
        type(add, R.id.edt_name_card, "Ava Member");
        // An expiry without a slash is rejected.
        type(add, R.id.edt_expiration, "12");
        add.submitButton.performClick();
        assertEquals("Enter valid date", String.valueOf(add.expiryField.getError()));
        // Month 00 is rejected as well.
        type(add, R.id.edt_expiration, "00/30");
        add.submitButton.performClick();
        assertEquals("Enter valid date", String.valueOf(add.expiryField.getError()));
        type(add, R.id.edt_expiration, "12/30");
        // A four-digit zip is refused.
        type(add, R.id.edt_zip_code, "1234");
        add.submitButton.performClick();
        assertEquals("Enter Zip Code", String.valueOf(add.zipCodeField.getError()));
        assertNull(shadowOf(add).getNextStartedActivity());

        type(add, R.id.edt_zip_code, "12345");
        add.submitButton.performClick();
        // The expiry 12/30 is split into month 12 and the four-digit year 2030.
        Intent pay = next(add, ActivityPayment.class);
        assertEquals("2|120|4111111111111111|12|2030|12345", pay.getStringExtra("session") + "|" + pay.getStringExtra("amount") + "|"
                + pay.getStringExtra("CARD_NUMBER") + "|" + pay.getStringExtra("EXPIRATION_MONTH") + "|"
                + pay.getStringExtra("EXPIRATION_YEAR") + "|" + pay.getStringExtra("Zipcode"));

        // The payment screen opened from that intent shows the card number, the expiry as typed
        // and the zip.
        ActivityPayment withCard = open(pay);
        assertEquals("4111111111111111|12/30|12345", withCard.cardNumberField.getText() + "|" + withCard.expiryField.getText()
                + "|" + withCard.zipCodeField.getText());
        pick(withCard.cardTypeSpinner, 1);
        type(withCard, R.id.edt_billing_address, "1 Harbour Road");
        type(withCard, R.id.edt_city, "Springfield");
        pick(withCard.stateSpinner, 1);
        // The gateway is set to approve so the payment goes through and the booking is made.
        gateway.setApprove(true);
        int before = backend.bookings().size();
        withCard.submitButton.performClick();
        await(() -> backend.bookings().size() > before);
        // The new booking sits at index before, the size the list had before paying.
        JsonObject made = backend.bookings().get(before);
        assertEquals(iso(workingDay()) + " 12:00:00", made.get("schedule_day").getAsString() + " " + made.get("time_start").getAsString());
    }
}
