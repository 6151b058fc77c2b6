/*
 * Creates an account from the sign-in screen's link, then checks the terms popup, the route to
 * add-profile and the payment ids stored on sign-up. fill enters every field and taps create, so
 * each call is a complete attempt, and popupTitle reads whichever dialog is newest. The refusal
 * test shows that a weak password and unchecked terms are stopped before any request, while a
 * taken email is refused by the backend.
 */
package com.app.fmrwellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.fmrwellness.ActivityUser.ActivityAddProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

/** Sign up from the sign-in screen, then sign in with the new account. */
public class ActivitySignUpTest extends AppTest {

    /**
     * Reaches sign-up through the sign-in screen's create-account link and opens the intent that
     * link started.
     */
    private ActivitySignUp signUpScreen() {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        signIn.findViewById(R.id.txt_create_account).performClick();
        return open(shadowOf(signIn).getNextStartedActivity());
    }

    /**
     * Sets all fields, with agreed deciding the terms checkbox, then taps create.
     */
    private static void fill(ActivitySignUp signUp, String email, String password, boolean agreed) {
        type(signUp, R.id.edt_name, "Cleo Newman");
        type(signUp, R.id.edt_email, email);
        type(signUp, R.id.edt_password, password);
        ((CheckBox) signUp.findViewById(R.id.chk_terms)).setChecked(agreed);
        signUp.findViewById(R.id.btn_create_account).performClick();
    }

    /**
     * Assumes that a dialog has been shown; it reads the title of the newest one.
     */
    private static String popupTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void newAccountReachesAddProfileAndCanThenSignIn() {
        ActivitySignUp signUp = signUpScreen();
        // Opening the terms shows a popup whose agree button closes it.
        signUp.findViewById(R.id.txt_terms).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("FMR Wellness Libalities", popupTitle());
        Button agree = terms.findViewById(R.id.btn_go);
        assertEquals("Ok, I Agree", agree.getText().toString());
        agree.performClick();
        assertFalse(terms.isShowing());

        // A valid form with the terms agreed leads to add-profile, carrying the email and request
        // source.
        fill(signUp, "cleo.newman@example.com", "Pilates2025", true);
        Intent addProfile = awaitNext(signUp);
        assertEquals(ActivityAddProfile.class.getName(), addProfile.getComponent().getClassName());
        assertEquals("signup", addProfile.getStringExtra("requestfrom"));
        assertEquals("cleo.newman@example.com", addProfile.getStringExtra("email"));
        assertEquals("User registered successfully.", ShadowToast.getTextOfLatestToast());
        assertNotNull(open(addProfile));
        // getPaymentIds reads the four keys given; the expected value lists the four stored stub
        // values in that order, separated by slashes.
        assertEquals("stub-nutrition-login/stub-pilates-login/stub-nutrition-key/stub-pilates-key",
                new SessionPrefs(app).getPaymentIds(app, "loginNutrition", "loginPilates", "transactionNutrition", "transactionPilates"));

        // Signing in with an account that has no profile yet also leads to add-profile.
        Intent afterSignIn = signIn("cleo.newman@example.com", "Pilates2025");
        assertEquals(ActivityAddProfile.class.getName(), afterSignIn.getComponent().getClassName());
    }

    @Test
    public void refusedSignUpsShowWhy() {
        ActivitySignUp signUp = signUpScreen();
        // A password without the required mix is refused locally with a popup.
        fill(signUp, "cleo.newman@example.com", "pilates", true);
        assertEquals("Please enter valid password", popupTitle());
        fill(signUp, "cleo.newman@example.com", "Pilates2025", false);
        assertEquals("Alert!!", popupTitle());
        // Neither refusal sent a request to the backend.
        assertEquals(0, backend.requestLog.size());

        // The email already belongs to an account, so the backend refuses it; the screen stays and
        // no account exists for the first email.
        fill(signUp, "ava.member@example.com", "Pilates2025", true);
        await(() -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(backend.account("cleo.newman@example.com"));
    }
}
