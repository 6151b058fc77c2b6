/*
 * Fills the add-availability activity's start-time and end-time lists from the "data" object of
 * the server's reply. Quote characters are stripped from each entry, and entries are appended to
 * whatever the lists already hold. A non-200 reply, an empty body or a failed request leaves the
 * lists unchanged.
 */
package app.availability;

import android.util.Log;

import com.app.fmrwellness.ActivityInstructor.ActivityAddAvailability;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class TimeslotsCallback implements Callback<JsonObject> {

    public final ActivityAddAvailability availability;
    public TimeslotsCallback(ActivityAddAvailability availability) {
        this.availability = availability;
    }
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.i("getTimeslots",""+response.body());
        if (response.code() == 200) {
            if (response.body() != null){
                    // "data" must be an object holding "start_time" and "end_time" arrays of
                    // strings.
                    JsonObject jsonObject = response.body().get("data").getAsJsonObject();
                    JsonArray startTimeArray = jsonObject.get("start_time").getAsJsonArray();
                // The two lists are filled independently, so their lengths follow the server's
                // arrays and no pairing by index is enforced here.
                for (int i = 0; i < startTimeArray.size(); i++) {
                    // Quote characters are removed from each entry before it is added.
                    availability.startTimes.add(startTimeArray.get(i).getAsString().replace("\"", ""));
                }
                    JsonArray endTimeArray = jsonObject.get("end_time").getAsJsonArray();
                for (int j = 0; j < endTimeArray.size(); j++) {
                    availability.endTimes.add(endTimeArray.get(j).getAsString().replace("\"", ""));
                }
            }
        }

    }

    /**
     * Failures are ignored, so the lists simply stay as they were.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }
}
