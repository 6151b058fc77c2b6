package app.common.core;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * Blocks the copy/paste menu on the fourth OTP box, as on the first.
 */
public class OtpFourthActionModeCallback extends OtpFirstActionModeCallback {

    public OtpFourthActionModeCallback(ActivityOtpGenerator activity) {
        super(activity);
    }
}
