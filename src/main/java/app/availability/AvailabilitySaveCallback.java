/*
 * Handles the server's reply to saving an instructor's availability. It closes the progress dialog
 * the caller showed and shows the server's message. When the reply reports success, it opens the
 * instructor main screen on its availability view for the date given at construction. A failed
 * request only closes the dialog and shows the error text.
 */
package app.availability;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityInstructor.ActivityAddAvailability;
import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class AvailabilitySaveCallback implements Callback<JsonObject> {
    public final ActivityAddAvailability availability;
    public final ProgressDialog progressDialog;
    public final String selectedDate;
    public AvailabilitySaveCallback(ActivityAddAvailability availability,
                                    ProgressDialog progressDialog,
                                    String selectedDate) {
        this.availability = availability;
        this.progressDialog = progressDialog;
        this.selectedDate = selectedDate;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Dismissed before any check, so the dialog closes whatever the status or body turns out
        // to be.
        progressDialog.dismiss();
        Log.i("responseavailabletime",response.body()+"");
        // A reply other than 200, or a 200 with no body, shows nothing beyond closing the dialog.
        if (response.code() == 200) {
            if (response.body() != null){
                // The flag is compared as text, so a JSON boolean true and the string "true" both
                // pass, since getAsString gives "true" for either.
                if (response.body().get("success").getAsString().equals("true")){
                    // Quote characters are stripped from the server's message before it is shown.
                    Toast.makeText(availability, response.body().get("message").getAsString().replace("\"", ""), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(availability, MainActivityInstructor.class);
                    intent.putExtra("callfor","manageavailability");
                    // The saved date travels on under "selecteddate", the same key name the
                    // availability fragment reads its starting date from.
                    intent.putExtra("selecteddate",selectedDate);
                    availability.startActivity(intent);
                }else{
                    Toast.makeText(availability, response.body().get("message").getAsString().replace("\"", ""), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progressDialog.dismiss();
        // Concatenating with "" turns a null error message into the text "null" instead of passing
        // null.
        Toast.makeText(availability, ""+t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
