/*
 * Click listener that passes each click to ActivitySelectLocation's static callSuperOnBackPressed,
 * along with the activity given at construction.
 */
package app.ui;

import android.view.View;

import com.app.fmrwellness.ActivitySelectLocation;

public class SelectLocationBackListener implements View.OnClickListener {
    public final ActivitySelectLocation activity;

    public SelectLocationBackListener(ActivitySelectLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The helper is static, so the activity to act on must be passed in explicitly.
        ActivitySelectLocation.callSuperOnBackPressed(activity);
    }
}
