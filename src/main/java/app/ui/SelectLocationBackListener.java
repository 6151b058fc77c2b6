package app.ui;

import android.view.View;

import com.app.fmrwellness.ActivitySelectLocation;

public class LocationClickListener implements View.OnClickListener {
    public final ActivitySelectLocation activity;

    public LocationClickListener(ActivitySelectLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivitySelectLocation.callSuperOnBackPressed(activity);
    }
}
