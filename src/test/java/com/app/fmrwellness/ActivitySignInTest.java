/*
 * Signs in from the app's start and checks where each kind of account lands, and where the next
 * app start goes. afterSplash builds a fresh splash screen, advances the main looper and returns
 * the screen it started, so a later call shows the routing chosen from what an earlier sign-in
 * saved. The last test shows that field errors send no request, and that a wrong password leaves
 * no saved login email.
 */
package com.app.fmrwellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.ActivityUser.ActivityAddProfile;
import com.app.fmrwellness.ActivityUser.ActivityIntro;
import com.app.fmrwellness.ActivityUser.MainActivityUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sign in from the app's start; the next start follows what sign-in saved. */
public class ActivitySignInTest extends AppTest {

    private static Intent afterSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock by two seconds so that delayed work posted by the
        // splash runs before its started activity is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void memberSignsInFromTheStartAndTheNextStartGoesToTheIntro() {
        ActivitySignIn signIn = open(afterSplash());
        type(signIn, R.id.edt_email, "ava.member@example.com");
        type(signIn, R.id.edt_password, "Member2024");
        signIn.findViewById(R.id.btn_sign_in).performClick();

        // Sign-in answers asynchronously, so the next screen is awaited rather than read at once.
        Intent home = awaitNext(signIn);
        assertEquals(MainActivityUser.class.getName(), screen(home));
        assertEquals("selection", home.getStringExtra("callfor"));
        assertTrue(signIn.isFinishing());
        // The member home opens without finishing itself straight away.
        assertFalse(open(home).isFinishing());
        // After a member has signed in, the next start goes to the intro rather than to sign-in.
        assertEquals(ActivityIntro.class.getName(), screen(afterSplash()));
    }

    @Test
    public void newcomerGoesToAddProfileAndInstructorToInstructorHome() {
        // A newcomer's sign-in leads to add-profile with the name already filled in.
        Intent addProfile = signIn("ben.newcomer@example.com", "Newcomer2024");
        assertEquals(ActivityAddProfile.class.getName(), screen(addProfile));
        assertEquals("signin", addProfile.getStringExtra("requestfrom"));
        assertEquals("Ben Newcomer", ((EditText) open(addProfile).findViewById(R.id.edt_name)).getText().toString());

        Intent instructor = signIn("iris.instructor@example.com", "Teacher2024");
        assertEquals(MainActivityInstructor.class.getName(), screen(instructor));
        assertEquals("upcoming", instructor.getStringExtra("callfor"));
        // The next start after an instructor has signed in goes straight to the instructor home.
        assertEquals(MainActivityInstructor.class.getName(), screen(afterSplash()));
    }

    @Test
    public void refusedSignInsStayOnTheScreenWithTheirMessage() {
        // Built directly rather than through the splash, so nothing is routed before the fields
        // are checked.
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        EditText email = signIn.findViewById(R.id.edt_email);
        EditText password = signIn.findViewById(R.id.edt_password);

        // Each tap reports one field at a time, in order: empty email, malformed email, then empty
        // password.
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Email cannot be empty", email.getError().toString());
        type(signIn, R.id.edt_email, "ava.member@example");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Please enter valid email", email.getError().toString());
        type(signIn, R.id.edt_email, "ava.member@example.com");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Please enter password", password.getError().toString());
        // None of these local checks sent a request.
        assertTrue(backend.requestLog.isEmpty());

        // A password that is well formed but wrong does reach the backend. Its refusal shows only
        // as a toast, and the screen stays.
        type(signIn, R.id.edt_password, "Member2025");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        await(() -> "Wrong Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertEquals("", savedLoginEmail());
    }

    /**
     * Reads the saved login email with an empty default, so empty means that nothing was stored.
     */
    private String savedLoginEmail() {
        return app.getSharedPreferences("loginData", 0).getString("email", "");
    }
}
