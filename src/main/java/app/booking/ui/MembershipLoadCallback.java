/*
 * Fills ActivityMembership's plan list from a reply whose data field is an array of plan objects.
 * Each element becomes a Profile whose id, name, price and type are read as strings, and it is
 * added to membership.plans. That list and savedPlanFlag are then handed to a new
 * MembershipAdapter on planList. An empty array shows noDataView instead of the list.
 */
package app.booking.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fmrwellness.ActivityUser.ActivityMembership;

import app.adapter.MembershipAdapter;
import app.model.Profile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback listener for loading membership plans.
 * Handles success and failure responses from the API.
 */
public class MembershipLoadCallback implements Callback<JsonObject>  {
    public final ActivityMembership membership;

    public MembershipLoadCallback(ActivityMembership membership) {
        this.membership = membership;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The shared plans list is emptied on every reply, before any status check, so error
        // replies also leave it empty.
        membership.plans.clear();

        // An error status only closes the loading dialog; the two views keep their current
        // visibility.
        if (!response.isSuccessful()) {
            membership.loadingDialog.dismiss();
            return;
        }

        if (response.body() != null) {
            membership.loadingDialog.dismiss();

            // The body must hold a data array, and each element must be an object with id, name,
            // price and type fields.
            JsonArray dataArray = response.body().get("data").getAsJsonArray();
            int count = dataArray.size();

            if (count > 0 ) {

                membership.noDataView.setVisibility(View.GONE);
                membership.planList.setVisibility(View.VISIBLE);

                for (int i = 0; i < dataArray.size(); i++) {
                    JsonObject item = dataArray.get(i).getAsJsonObject();

                    // Example: {"id":5,"name":"Gold","price":"99","type":"monthly"} gives a
                    // Profile with id "5", because getAsString converts numbers.
                    Profile plan = new Profile();
                    plan.id = item.get("id").getAsString();
                    plan.name = item.get("name").getAsString();
                    plan.price = item.get("price").getAsString();
                    plan.type = item.get("type").getAsString();

                    membership.plans.add(plan);
                }

                // A new layout manager and a new adapter are set on each successful non-empty
                // load, replacing any earlier ones.
                membership.planList.setLayoutManager(
                        new LinearLayoutManager(membership.getApplicationContext())
                );
                membership.planAdapter = new MembershipAdapter(membership,
                        membership.plans, membership.savedPlanFlag);
                membership.planList.setAdapter(membership.planAdapter);
            } else {
                // With zero plans only the visibility changes; no adapter is set.
                membership.noDataView.setVisibility(View.VISIBLE);
                membership.planList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Unlike onResponse, a failure does not clear plans.
        membership.loadingDialog.dismiss();
    }
}
