package app.common.core;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * Blocks the copy/paste menu on the third OTP box, as on the first.
 */
public class OtpThirdActionModeCallback extends OtpFirstActionModeCallback {

    public OtpThirdActionModeCallback(ActivityOtpGenerator activity) {
        super(activity);
    }
}
