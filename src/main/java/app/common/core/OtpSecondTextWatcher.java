package app.common.core;

import android.text.Editable;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * When a digit is typed into the second OTP box, resets that box's backspace count, so its DEL
 * listener counts from zero again before stepping back, and moves the focus to the next box.
 */
public class OtpSecondTextWatcher extends OtpFirstTextWatcher {

    public OtpSecondTextWatcher(ActivityOtpGenerator activity) {
        super(activity);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            activity.backspaceCountEdit2 = 0;
            activity.otpEdit3.requestFocus();
        }
    }
}
