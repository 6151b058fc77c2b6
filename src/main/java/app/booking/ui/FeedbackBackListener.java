/*
 * Sends a click to the feedback activity's onBackPressed, the same handler the system back button
 * calls.
 */
package app.booking.ui;

import android.view.View;

import com.app.fmrwellness.ActivityUser.ActivityFeedback;

public class FeedbackBackListener implements View.OnClickListener{
    public final ActivityFeedback feedbackActivity;

    public FeedbackBackListener(ActivityFeedback feedbackActivity){
        this.feedbackActivity = feedbackActivity;
    }
    @Override
    public void onClick(View v) {
        feedbackActivity.onBackPressed();
    }
}
