package app.common.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * When a digit is typed into the second OTP box, resets that box's backspace count, so its DEL
 * listener counts from zero again before stepping back, and moves the focus to the next box.
 */
public class OtpSecondTextWatcher implements TextWatcher {
    public final ActivityOtpGenerator activity;

    public OtpSecondTextWatcher(ActivityOtpGenerator activity) {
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
            activity.backspaceCountEdit2 = 0;
            activity.otpEdit3.requestFocus();
        }
    }
}
