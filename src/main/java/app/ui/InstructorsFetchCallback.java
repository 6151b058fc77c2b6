/*
 * Handles the network response listing instructors for one location and rebuilds the selection
 * activity's instructor list and spinner from it. Whenever a body arrives, the list is rebuilt to
 * start with a placeholder entry with an empty id: a prompt when instructors exist, or a notice
 * when none do. A new adapter is then set on the spinner. The progress dialog shown by the caller
 * is dismissed on every outcome, including failure.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivitySelectLocation;

import app.adapter.InstructorSpinnerAdapter;
import app.model.LoginRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstructorsFetchCallback implements Callback<JsonObject> {
    public final ActivitySelectLocation activity;
    public final ProgressDialog progressDialog;
    public final String locationId;

    public InstructorsFetchCallback(ActivitySelectLocation activity, ProgressDialog progressDialog, String locationId) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.locationId = locationId;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
            progressDialog.dismiss();

            if (response.body() != null) {
                // Debug log
                Log.e("TAG", "id : " + locationId + " in instructor : " + response.body());

                // Expects a top-level "data" array; each element must carry string "id" and "name"
                // fields, or parsing throws.
                JsonArray array = response.body().get("data").getAsJsonArray();

                // In the non-empty case the old list is cleared and a prompt entry with an empty
                // id goes first, followed by one entry per instructor, so position 0 is never a
                // real instructor.
                if (array.size() > 0) {
                    activity.instructors.clear();
                    activity.instructors.add(new LoginRequest("", "Select Instructor"));
                    activity.instructorSpinner.setVisibility(View.VISIBLE);

                    for (int count = 0; count < array.size(); count++) {
                        JsonObject item = array.get(count).getAsJsonObject();

                        LoginRequest instructor = new LoginRequest();
                        instructor.id = item.get("id").getAsString();
                        instructor.name = item.get("name").getAsString();
                        activity.instructors.add(instructor);
                    }

                } else {
                    // In the empty case the spinner is hidden and the list holds only a single
                    // notice entry, again with an empty id.
                    activity.instructorSpinner.setVisibility(View.GONE);
                    activity.instructors.clear();
                    activity.instructors.add(new LoginRequest("", "No Instructor Available"));
                    Toast.makeText(activity, "No Instructor Available", Toast.LENGTH_SHORT).show();
                }

                activity.instructorAdapter = new InstructorSpinnerAdapter(activity, activity.instructors);
                activity.instructorSpinner.setAdapter(activity.instructorAdapter);
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progressDialog.dismiss();
        Log.e("TAG", "in instructor : here");
    }
}
