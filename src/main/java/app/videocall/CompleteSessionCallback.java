/*
 * Handles the reply to marking a video session complete. It closes the progress dialog first. On a
 * 200 with a body, it opens the instructor main screen on its "upcoming" view and finishes the
 * call activity. The body's content is not inspected, so any non-null 200 body counts as done. A
 * failed request closes the dialog and shows the error text.
 */
package app.videocall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class CompleteSessionCallback implements Callback<JsonObject> {

    public final VideoCallActivity videoCallActivity;
    public final ProgressDialog progressDialog;
    public CompleteSessionCallback(VideoCallActivity videoCallActivity, ProgressDialog progressDialog) {
        this.videoCallActivity = videoCallActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.i("responsecompletesession",""+response.body());
        // Dismissed before the status check, so the dialog closes whatever the reply is.
        progressDialog.dismiss();
        // Any other status leaves the user on the call screen with no message.
        if (response.code() == 200) {
            if (response.body() != null){
                Log.i("responsecompletesession",""+response.body());

                Intent intent = new Intent(videoCallActivity, MainActivityInstructor.class);
                intent.putExtra("callfor","upcoming");
                videoCallActivity.startActivity(intent);
                // Finishing removes the call screen, so going back from the main screen does not
                // return to the ended call.
                videoCallActivity.finish();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progressDialog.dismiss();
        // Concatenating with "" shows "null" when the throwable has no message.
        Toast.makeText(videoCallActivity, ""+t.getMessage(), Toast.LENGTH_LONG).show();

    }
}
