/*
 * Copies the terms checkbox state into activity.termsAccepted, which BookSessionClickListener
 * reads to choose between opening payment and asking for acceptance.
 */
package app.booking.ui;

import android.widget.CompoundButton;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;

public class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityIntroBookSession activity;

    public TermsCheckedListener(ActivityIntroBookSession activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.termsAccepted = isChecked;
    }
}
