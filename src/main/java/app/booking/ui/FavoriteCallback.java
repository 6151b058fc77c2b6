/*
 * Sets the video screen's favorite icon from the server's reply message: a message containing
 * "Added" shows the filled icon, and any other message shows the outline icon.
 */
package app.booking.ui;

import android.util.Log;

import com.app.fmrwellness.ActivityUser.ActivityVideoPlayBack;
import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteCallback implements Callback<JsonObject> {
    public final ActivityVideoPlayBack videoActivity;

    public FavoriteCallback(ActivityVideoPlayBack videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.i("responsefav", "" + response.body());
        if (response.code() == 200 && response.body() != null) {
            JsonObject body = response.body();
            // contains is case-sensitive, so "added" in lower case gives the outline icon; a
            // missing "message" key makes this line throw.
            if (body.get("message").getAsString().contains("Added")) {
                videoActivity.favImage.setImageResource(R.drawable.ic_favorite);
            } else {
                videoActivity.favImage.setImageResource(R.drawable.favorite_border);
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }
}
