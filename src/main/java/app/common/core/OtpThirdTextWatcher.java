package app.common.core;

import android.text.Editable;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * When a digit is typed into the third OTP box, resets that box's backspace count, so its DEL
 * listener counts from zero again before stepping back, and moves the focus to the next box.
 */
public class OtpThirdTextWatcher extends OtpFirstTextWatcher {

    public OtpThirdTextWatcher(ActivityOtpGenerator activity) {
        super(activity);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            activity.backspaceCountEdit3 = 0;
            activity.otpEdit4.requestFocus();
        }
    }
}
