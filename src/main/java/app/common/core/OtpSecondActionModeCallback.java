package app.common.core;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * Blocks the copy/paste menu on the second OTP box, as on the first.
 */
public class OtpSecondActionModeCallback extends OtpFirstActionModeCallback {

    public OtpSecondActionModeCallback(ActivityOtpGenerator activity) {
        super(activity);
    }
}
