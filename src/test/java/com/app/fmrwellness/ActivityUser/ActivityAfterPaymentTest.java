/*
 * Books a session as a member marked for offline payment and confirms the thank-you popup, which
 * leads to the after-payment screen. Its diet-recall button then sends a view intent for a web
 * address, and its return button goes back to the user home with callfor selection and finishes
 * the screen.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** After an offline booking, the after-payment screen's two buttons. */
public class ActivityAfterPaymentTest extends BookingFlow {

    @Test
    public void dietRecallOpensTheBrowserAndReturnGoesHome() {
        // With offline_payment set, Book skips the card screen and leads through the popup to the
        // after-payment screen.
        backend.account(AVA).addProperty("offline_payment", "1");
        ActivityBookSession booking = openBooking();
        chooseTime(booking, "12:00:00");
        booking.btnBookSession.performClick();
        awaitPopup();
        popupOk();
        ActivityAfterPayment after = open(next(booking, ActivityAfterPayment.class));

        after.dietRecallButton.performClick();
        Intent browser = shadowOf(after).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://asa24.nci.nih.gov", browser.getDataString());

        after.returnHomeButton.performClick();
        assertEquals("selection", next(after, MainActivityUser.class).getStringExtra("callfor"));
        assertTrue(after.isFinishing());
    }
}
