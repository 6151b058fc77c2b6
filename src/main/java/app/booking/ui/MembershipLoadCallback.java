package app.booking.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fmrwellness.ActivityUser.ActivityMembership;

import app.adapter.MembershipAdapter;
import app.model.Profile;
import h.e.c.l_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

/**
 * Callback listener for loading membership plans.
 * Handles success and failure responses from the API.
 */
public class MembershipLoadCallback implements f_2<r>  {
    /**
     * Owning screen; its plans list, views, dialog and adapter are updated directly from this
     * callback.
     */
    public final ActivityMembership membership;

    public MembershipLoadCallback(ActivityMembership plan) {
        this.membership = plan;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        // The list is emptied before the response is checked, so a failed or empty load leaves
        // plans empty.
        membership.plans.clear();

        if (!response.a()) {
            membership.loadingDialog.dismiss();
            return;
        }

        if (response.b != null) {
            membership.loadingDialog.dismiss();

            l_2 dataArray = response.b.g("data").c();
            int count = dataArray.size();

            if (count > 0 ) {

                membership.noDataView.setVisibility(View.GONE);
                membership.planList.setVisibility(View.VISIBLE);

                for (int i = 0; i < dataArray.size(); i++) {
                    // Fields are reused: name holds id, phone holds name, birthDate holds price
                    // and gender holds type. Readers of plans must use this mapping.
                    r item = dataArray.g(i).d();

                    Profile profile = new Profile();
                    profile.name = item.g("id").f();
                    profile.phone = item.g("name").f();
                    profile.birthDate = item.g("price").f();
                    profile.gender = item.g("type").f();

                    membership.plans.add(profile);
                }

                // A new layout manager and adapter are set on every load that has entries,
                // replacing the previous ones.
                membership.planList.setLayoutManager(
                        new LinearLayoutManager(membership.getApplicationContext())
                );
                membership.planAdapter = new MembershipAdapter(membership,
                        membership.plans, membership.savedPlanFlag);
                membership.planList.setAdapter(membership.planAdapter);
            } else {
                membership.noDataView.setVisibility(View.VISIBLE);
                membership.planList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void b(d<r> call, Throwable t) {
        membership.loadingDialog.dismiss();
    }
}
