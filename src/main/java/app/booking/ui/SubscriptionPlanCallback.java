/*
 * Fills the subscription screen's plan spinner from the server's list. Each plan is kept as a
 * SubscriptionPlan in plans and as a "title $price" label in planTitles, after a leading "Select"
 * label. When both lists start empty, label index i+1 matches plan index i.
 */
package app.booking.ui;

import android.util.Log;
import android.widget.ArrayAdapter;

import com.app.fmrwellness.ActivityUser.ActivitySubscriptionPlan;
import com.app.fmrwellness.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionPlanCallback implements Callback<JsonObject> {
    public final ActivitySubscriptionPlan activity;

    public SubscriptionPlanCallback(ActivitySubscriptionPlan activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.code() == 200 && response.body() != null) {
            // planTitles is only appended to here, so a repeated successful reply adds another
            // "Select" and the plans again.
            activity.planTitles.add("Select");
            JsonArray dataArray = response.body().get("data").getAsJsonArray();
            Log.i("datasubscription", "" + dataArray);
            for (int i = 0; i < dataArray.size(); i++) {
                JsonObject dataChild = dataArray.get(i).getAsJsonObject();
                String id = dataChild.get("id").getAsString();
                String title = dataChild.get("title").getAsString();
                String identifier = dataChild.get("identifier").getAsString();
                String stripe_id = dataChild.get("stripe_id").getAsString();
                String price = dataChild.get("price").getAsString();
                activity.plans.add(new ActivitySubscriptionPlan.SubscriptionPlan(id, title, identifier, stripe_id, price));
                // E.g. title "Gold" and price "20" give the label "Gold $20".
                activity.planTitles.add(dataChild.get("title").getAsString() + " $" + dataChild.get("price").getAsString());
            }
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity.getApplicationContext(), R.layout.spinner_tv, activity.planTitles);

            // Drop down layout style
            dataAdapter.setDropDownViewResource(R.layout.spinner_layout);

            // attaching data adapter to spinner
            activity.planSpinner.setAdapter(dataAdapter);
            // Index 0 is the "Select" placeholder, so no plan is shown as chosen until the user
            // picks one.
            activity.planSpinner.setSelection(0);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }
}
