package com.app.fmrwellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.ActivityUser.ActivityIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.session.SessionPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashScreen splash;

    private Intent nextScreen() {
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesBySavedLogin() {
        assertEquals(ActivitySignIn.class.getName(), nextScreen().getComponent().getClassName());

        new SessionPrefs(app).saveLoginData(app, "ava.member@example.com", "1", "User");
        assertEquals(ActivityIntro.class.getName(), nextScreen().getComponent().getClassName());

        new SessionPrefs(app).saveLoginData(app, "iris.instructor@example.com", "1", "Instructor");
        Intent instructor = nextScreen();
        assertEquals(MainActivityInstructor.class.getName(), instructor.getComponent().getClassName());
        assertEquals("upcoming", instructor.getStringExtra("callfor"));
    }

    @Test
    public void withoutNetworkShowsThePopupAndStays() {
        new SessionPrefs(app).saveLoginData(app, "ava.member@example.com", "1", "User");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertNull(nextScreen());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Error!!", ((TextView) popup.findViewById(R.id.txt_title)).getText().toString());
        assertFalse(splash.isFinishing());
    }
}
