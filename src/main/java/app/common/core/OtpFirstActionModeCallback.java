package app.common.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.app.fmrwellness.ActivityOtpGenerator;

/**
 * Blocks the copy/paste menu on the first OTP box: the selection action mode is never started.
 */
public class OtpFirstActionModeCallback implements ActionMode.Callback {

    public OtpFirstActionModeCallback(ActivityOtpGenerator activity) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
