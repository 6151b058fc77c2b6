/*
 * Handles the network response listing locations and fills the selection activity's location
 * spinner. A fresh list is built with a "Select Location" placeholder of empty id at position 0,
 * followed by one entry per returned item carrying only its id and name. The progress dialog is
 * dismissed on every outcome.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.app.fmrwellness.ActivitySelectLocation;

import app.adapter.LocationListAdapter;
import app.model.Session;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationsFetchCallback implements Callback<JsonObject> {
    public final ActivitySelectLocation activity;
    public final ProgressDialog progressDialog;

    public LocationsFetchCallback(ActivitySelectLocation activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
            progressDialog.dismiss();
            if (response.body() != null) {
                JsonArray array = response.body().get("data").getAsJsonArray();
                // With an empty array nothing changes, and the previous list and adapter stay in
                // place.
                if (array.size() > 0) {
                    activity.locations = new ArrayList<>();
                    activity.locations.add(new Session("", "", "Select Location", "", "", new ArrayList<>()));

                    for (int i = 0; i < array.size(); i++) {
                        JsonObject item = array.get(i).getAsJsonObject();
                        Session session = new Session();
                        session.id = item.get("id").getAsString();
                        session.name = item.get("name").getAsString();
                        // read but not kept
                        item.get("session_id").getAsString();
                        // Although the values are discarded, each item must still have these four
                        // fields as non-null primitives, or the calls throw and the loop stops.
                        item.get("created_at").getAsString();
                        item.get("updated_at").getAsString();
                        item.get("type").getAsString();

                        activity.locations.add(session);
                    }

                    // A new adapter is created rather than notifying the old one, because the list
                    // object itself was replaced.
                    activity.locationAdapter = new LocationListAdapter(activity, activity.locations);
                    activity.locationSpinner.setAdapter(activity.locationAdapter);
                }
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progressDialog.dismiss();
        Log.e("TAG", "inLocation: here");
    }
}
