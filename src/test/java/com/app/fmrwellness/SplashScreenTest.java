/*
 * Checks a start of the splash screen while a login is saved but no network is active: after its
 * two-second wait it starts nothing, shows an error popup and does not finish.
 */
package com.app.fmrwellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The splash's routes by the saved login are in ActivitySignInTest; here, a start without network. */
public class SplashScreenTest extends AppTest {

    @Test
    public void withoutNetworkShowsThePopupAndStays() {
        // Signing in first saves a login, so the splash's lack of route comes only from the
        // missing network.
        signIn("ava.member@example.com", "Member2024");
        // A null active network info is what the splash reads as being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Error!!", ((TextView) popup.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(splash.isFinishing());
    }
}
