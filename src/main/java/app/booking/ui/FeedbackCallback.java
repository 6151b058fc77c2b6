/*
 * Receives the reply to a feedback submission, closing the progress dialog first in both the reply
 * and the failure path. On a 200 reply with a body it shows the server's "message" text. When
 * "success" is true it also opens the main user screen with "callfor" set to "selection" and
 * finishes the feedback screen. Transport failures only show the error text.
 */
package app.booking.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityFeedback;
import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.google.gson.JsonObject;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackCallback implements Callback<JsonObject> {
    public final ProgressDialog progressDialog;
    public final ActivityFeedback feedbackActivity;

    public FeedbackCallback(ActivityFeedback feedbackActivity, ProgressDialog progressDialog) {
        this.feedbackActivity = feedbackActivity;
        this.progressDialog = progressDialog;

    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        progressDialog.dismiss();
        // Any status other than 200 only closes the dialog, with no message shown.
        if (response.code() == 200) {
            if (response.body() != null) {
                // Gson's get returns null for a missing key, so a 200 body without "message" or
                // "success" throws NullPointerException here.
                Toast.makeText(feedbackActivity, response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
                boolean success = response.body().get("success").getAsBoolean();
                if (success) {
                    Intent intent = new Intent(feedbackActivity, MainActivityUser.class);
                    intent.putExtra("callfor", "selection");
                    feedbackActivity.startActivity(intent);
                    // Finishing removes the feedback screen so back does not return to it.
                    feedbackActivity.finish();
                }
            }

        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(feedbackActivity, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
