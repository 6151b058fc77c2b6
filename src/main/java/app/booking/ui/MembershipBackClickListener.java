/*
 * Sends a tap to ActivityMembership's onBackPressed, so the on-screen back control acts like the
 * system back action.
 */
package app.booking.ui;

import android.view.View;

import com.app.fmrwellness.ActivityUser.ActivityMembership;

public class MembershipBackClickListener implements View.OnClickListener {

    public final ActivityMembership membership;

    public MembershipBackClickListener(ActivityMembership membership){
        this.membership = membership;
    }

    @Override
    public void onClick(View view) {
        membership.onBackPressed();
    }
}
