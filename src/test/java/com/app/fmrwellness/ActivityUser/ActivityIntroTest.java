package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.fmrwellness.AppTest;
import com.app.fmrwellness.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** On the next start, the intro screen routes by the profile flag saved at sign-in. */
public class ActivityIntroTest extends AppTest {

    /** Starts the app as the launcher does and follows the splash to the intro and beyond. */
    private static Intent afterIntro() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityIntro intro = open(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void introOpensProfileSetupOrTheUserHome() {
        signIn("ben.newcomer@example.com", "Newcomer2024");
        Intent next = afterIntro();
        assertEquals(ActivityAddProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("signin", next.getStringExtra("requestfrom"));

        signIn("ava.member@example.com", "Member2024");
        next = afterIntro();
        assertEquals(MainActivityUser.class.getName(), next.getComponent().getClassName());
        assertEquals("selection", next.getStringExtra("callfor"));
    }
}
