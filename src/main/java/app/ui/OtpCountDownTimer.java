/*
 * Drives the visible expiry countdown for a sent one-time code. Each tick updates the activity's
 * label; at the end the expected code is cleared and the resend option is shown.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.app.fmrwellness.ActivityOtpGenerator;

public class OtpCountDownTimer extends CountDownTimer {

    public final ActivityOtpGenerator activity;

    public OtpCountDownTimer(ActivityOtpGenerator activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.codeTimeoutText.setText("Code is expired please try with new code.");
        activity.resendText.setVisibility(View.VISIBLE);
        activity.expectedOtp = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The seconds are whole and truncated, so 19,400 ms left shows as 19.
        activity.codeTimeoutText.setText("Code will expire in " + (millisUntilFinished / 1000) + " seconds");
    }
}
