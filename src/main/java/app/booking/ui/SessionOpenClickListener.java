package app.booking.ui;

import android.view.View;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;

/**
 * Click listener that moves the intro booking screen on to its next step.
 */
public class SessionOpenClickListener implements View.OnClickListener {
    public final ActivityIntroBookSession activity;

    public SessionOpenClickListener(ActivityIntroBookSession activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityIntroBookSession.superOnBackPressed(activity); // Call the static method to proceed
    }
}
