package app.common.core;

import android.text.Editable;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * When a digit is typed into the fourth OTP box, resets that box's backspace count, so its DEL
 * listener counts from zero again before stepping back, and keeps the focus (it is the last box).
 */
public class OtpFourthTextWatcher extends OtpFirstTextWatcher {

    public OtpFourthTextWatcher(ActivityOtpGenerator activity) {
        super(activity);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            activity.backspaceCountEdit4 = 0;
        }
    }
}
