package app.common.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * When a digit is typed into the first OTP box, moves the focus to the second box.
 */
public class OtpFirstTextWatcher implements TextWatcher {
    public final ActivityOtpGenerator activity;

    public OtpFirstTextWatcher(ActivityOtpGenerator activity) {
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
            activity.otpEdit2.requestFocus();
        }
    }
}
