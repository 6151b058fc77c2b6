/*
 * Opens the session-booking screen from the location selection screen once both a location and an
 * instructor have been chosen. The activity's session, pricing and selection state are passed
 * along as intent extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.app.fmrwellness.ActivitySelectLocation;
import com.app.fmrwellness.ActivityUser.ActivityBookSession;

import com.google.gson.Gson;

public class BookSessionClickListener implements View.OnClickListener {
    public final ActivitySelectLocation activity;

    public BookSessionClickListener(ActivitySelectLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Empty ids mean nothing is selected yet, and in that case the click is ignored.
        if (!activity.selectedLocationId.equals("") && !activity.selectedInstructorId.equals("")) {
            Intent intent = new Intent(activity, ActivityBookSession.class);
            intent.putExtra("session", activity.sessionId);
            intent.putExtra("are_you", activity.areYouValue);
            intent.putExtra("amount", activity.amount);
            // Gson turns the pricing object into a JSON string so it can travel as a plain string
            // extra.
            intent.putExtra("pricingData", new Gson().toJson(activity.pricingData));
            intent.putExtra("location_id", activity.selectedLocationId);
            intent.putExtra("instructor_id", activity.selectedInstructorId);
            activity.startActivity(intent);
        }
    }
}
