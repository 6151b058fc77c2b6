/*
 * Walks the password reset flow from the sign-in screen against the backend server: forgot
 * password, then the four-box code screen, then setting the new password. The helpers build on
 * each other (forgotScreen, then codeScreen), and backend.otp reads the code the server issued for
 * an email, or null when it issued none. typeCode and delete act on whichever box holds focus.
 * This means each test relies on the code screen moving focus forward after a digit and back after
 * a delete. Error paths are reached by pointing the base-URL setting under "gone/" or by stopping
 * the server.
 */
package com.app.fmrwellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.fmrwellness.ActivityUser.MainActivityUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Forgot password, the code screen and reset password, each from the sign-in screen. */
public class PasswordResetTest extends AppTest {
    /**
     * A seeded member account; its starting password, Member2024, is asserted unchanged after
     * refused resets.
     */
    private static final String AVA = "ava.member@example.com";

    /**
     * The forgot-password screen opens straight from the tap, so the next started activity is read
     * at once rather than awaited.
     */
    private ActivityForgotPassword forgotScreen() {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        signIn.findViewById(R.id.txt_forgot_password).performClick();
        return open(shadowOf(signIn).getNextStartedActivity());
    }

    /**
     * Submitting the email opens the code screen only after the server replies, hence awaitNext.
     */
    private ActivityOtpGenerator codeScreen() {
        ActivityForgotPassword forgot = forgotScreen();
        type(forgot, R.id.edt_email, AVA);
        forgot.findViewById(R.id.btn_submit).performClick();
        return open(awaitNext(forgot));
    }

    /**
     * The focused box is found through the window's view tree, since focus moves between the four
     * boxes.
     */
    private static View focused(ActivityOtpGenerator screen) {
        return screen.getWindow().getDecorView().findFocus();
    }

    /** Types the code digit by digit into whichever box has the focus, as a user does. */
    private static void typeCode(ActivityOtpGenerator screen, String code) {
        for (char digit : code.toCharArray()) {
            ((EditText) focused(screen)).setText(String.valueOf(digit));
        }
    }

    /**
     * A full key press, down then up, so the screen's key handling sees the delete.
     */
    private static void delete(ActivityOtpGenerator screen) {
        View box = focused(screen);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void forgotPasswordSendsTheCodeItMade() {
        ActivityForgotPassword forgot = forgotScreen();
        type(forgot, R.id.edt_email, AVA);
        forgot.findViewById(R.id.btn_submit).performClick();

        Intent code = awaitNext(forgot);
        assertEquals(ActivityOtpGenerator.class.getName(), code.getComponent().getClassName());
        assertEquals(AVA, code.getStringExtra("email"));
        assertEquals(backend.otp(AVA), code.getStringExtra("genrateOtp"));
    }

    @Test
    public void forgotPasswordRefusesEmptyAndUnknownEmails() {
        ActivityForgotPassword forgot = forgotScreen();
        // An empty email is refused on the screen with a field error, before any request.
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid email", ((EditText) forgot.findViewById(R.id.edt_email)).getError().toString());

        type(forgot, R.id.edt_email, "nobody@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        await(() -> "We can't find a user with that email address.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
        // An unknown email makes the server keep no code for it.
        assertNull(backend.otp("nobody@example.com"));

        // an error reply from the server is said too
        System.setProperty("api.base.url", backend.baseUrl() + "gone/");
        type(forgot, R.id.edt_email, AVA);
        forgot.findViewById(R.id.btn_submit).performClick();
        await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void theSentCodeOpensTheResetScreen() {
        // After typing "12" from box 1, focus is on box 3. The first delete on that empty box
        // moves focus back to box 2 and clears it, and the next delete does the same for box 1.
        ActivityOtpGenerator screen = codeScreen();
        assertEquals("Verify an account", screen.titleText.getText().toString());
        screen.otpEdit1.requestFocus();
        typeCode(screen, "12");
        assertSame(screen.otpEdit3, focused(screen));
        delete(screen);
        assertSame(screen.otpEdit2, focused(screen));
        assertEquals("", screen.otpEdit2.getText().toString());
        delete(screen);
        assertSame(screen.otpEdit1, focused(screen));
        assertEquals("", screen.otpEdit1.getText().toString());

        // Picks a code that surely differs from the real one: "1111" when the server's code is
        // "0000", else "0000".
        String wrong = backend.otp(AVA).equals("0000") ? "1111" : "0000";
        typeCode(screen, wrong);
        screen.verifyButton.performClick();
        assertEquals("Invalid otp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Focus is put back on box 1, because after four digits it is no longer there.
        screen.otpEdit1.requestFocus();
        typeCode(screen, backend.otp(AVA));
        screen.verifyButton.performClick();
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(confirmedPassword.class.getName(), reset.getComponent().getClassName());
        assertEquals(AVA, reset.getStringExtra("email"));
    }

    @Test
    public void afterExpiryNoCodeVerifiesUntilANewOneIsSent() {
        ActivityOtpGenerator screen = codeScreen();
        String first = backend.otp(AVA);
        // Idles 21 seconds so the code screen's countdown runs out; the expiry text and resend
        // link then show.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("Code is expired please try with new code.", screen.codeTimeoutText.getText().toString());
        assertEquals(View.VISIBLE, screen.resendText.getVisibility());

        screen.verifyButton.performClick();
        assertEquals("Invalid otp", ShadowToast.getTextOfLatestToast());
        screen.otpEdit1.requestFocus();
        // Even the code the server sent first no longer verifies once expired.
        typeCode(screen, first);
        screen.verifyButton.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.resendText.performClick();
        // Resend hides the link once the new code has arrived and clears the boxes. The new code
        // is then typed without refocusing, so the test relies on focus being where the code
        // begins.
        await(() -> screen.resendText.getVisibility() == View.GONE);
        assertEquals("", screen.otpEdit4.getText().toString());
        typeCode(screen, backend.otp(AVA));
        screen.verifyButton.performClick();
        assertEquals(confirmedPassword.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() {
        ActivityOtpGenerator code = codeScreen();
        code.otpEdit1.requestFocus();
        typeCode(code, backend.otp(AVA));
        code.verifyButton.performClick();
        confirmedPassword reset = open(shadowOf(code).getNextStartedActivity());

        // "weakpass" fails the password rule, and a strong but mismatched pair fails too; neither
        // reaches the server, whose stored password stays Member2024.
        type(reset, R.id.edt_new_password, "weakpass");
        type(reset, R.id.edt_confirm_password, "weakpass");
        reset.resetButton.performClick();
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next assertion read a toast that the second attempt showed,
        // not the first one again.
        ShadowToast.reset();
        type(reset, R.id.edt_new_password, "Reformer2025");
        type(reset, R.id.edt_confirm_password, "Reformer2026");
        reset.resetButton.performClick();
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        assertEquals("Member2024", backend.account(AVA).get("password").getAsString());

        type(reset, R.id.edt_confirm_password, "Reformer2025");
        reset.resetButton.performClick();
        assertEquals(ActivitySignIn.class.getName(), awaitNext(reset).getComponent().getClassName());
        // Signing in with the new password reaching the user home proves that the server stored
        // it.
        assertEquals(MainActivityUser.class.getName(), signIn(AVA, "Reformer2025").getComponent().getClassName());

        // a refusal and an error reply say why the reset did nothing
        ShadowToast.reset();
        // With the account removed, the same reset gets the server's not-found message.
        backend.accounts.remove(backend.account(AVA));
        reset.resetButton.performClick();
        await(() -> "We can't find a user with that email address.".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("api.base.url", backend.baseUrl() + "gone/");
        reset.resetButton.performClick();
        await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reset).getNextStartedActivity());

        // without the server, the reset says why it did nothing
        ShadowToast.reset();
        // With the server down, the connection failure message is shown as the toast.
        backend.stop();
        reset.resetButton.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }
}
