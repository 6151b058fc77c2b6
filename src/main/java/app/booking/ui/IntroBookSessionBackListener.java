package app.booking.ui;

import android.view.View;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;

/**
 * Back button listener: runs the intro booking screen's default back navigation.
 */
public class IntroBookSessionBackListener implements View.OnClickListener {
    public final ActivityIntroBookSession activity;

    public IntroBookSessionBackListener(ActivityIntroBookSession activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityIntroBookSession.superOnBackPressed(activity);
    }
}
