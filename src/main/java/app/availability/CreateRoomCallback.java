/*
 * Handles the reply to creating a video room for a session. It reads the access token, room name
 * and room id from the "data" object and opens the video call screen with them, marked as called
 * from the instructor side. A non-200 reply, an empty body or a failed request does nothing.
 */
package app.availability;

import android.content.Intent;
import android.util.Log;

import com.app.fmrwellness.ActivityInstructor.SessionDetails;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class CreateRoomCallback implements Callback<JsonObject> {

    public final SessionDetails sessionDetails;
    public CreateRoomCallback(SessionDetails sessionDetails) {
        this.sessionDetails = sessionDetails;
    }
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.i("responsecreateroom",""+response.body());
        if (response.code() == 200) {
            if (response.body() != null){
                // The body must hold a "data" object with the keys accessToken, roomName and
                // roomid. A missing key makes get return null, and the chained call then throws.
                JsonObject data = response.body().get("data").getAsJsonObject();
                String accessToken = data.get("accessToken").getAsString();
                String roomName = data.get("roomName").getAsString();
                String roomId  =data.get("roomid").getAsString();
                Intent intent = new Intent(sessionDetails, VideoCallActivity.class);
                // The extra keys differ from the JSON keys: the token goes under "accesstoken" and
                // the room name under "unique_name".
                intent.putExtra("roomid",roomId);
                intent.putExtra("accesstoken",accessToken);
                intent.putExtra("unique_name",roomName);
                intent.putExtra("callFrom","instructor");
                sessionDetails.startActivity(intent);

            }
        }

    }

    /**
     * Failures are dropped without any message, so the session screen simply stays open.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }
}
