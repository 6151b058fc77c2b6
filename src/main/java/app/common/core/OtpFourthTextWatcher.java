package app.common.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * When a digit is typed into the fourth OTP box, resets that box's backspace count, so its DEL
 * listener counts from zero again before stepping back, and keeps the focus (it is the last box).
 */
public class OtpFourthTextWatcher implements TextWatcher {
    public final ActivityOtpGenerator activity;

    public OtpFourthTextWatcher(ActivityOtpGenerator activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            activity.backspaceCountEdit4 = 0;
        }
    }
}
