package app.booking.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records whether the user has any membership plan, "1" for at least one and "0" for none. The
 * value goes to shared preferences and is read back into membershipPlanFlag.
 */
public class MembershipPlanCallback implements Callback<JsonObject> {
    public final MainActivityUser userActivity;

    public MembershipPlanCallback(MainActivityUser userActivity) {
        this.userActivity = userActivity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                // Dismissed before parsing, so a malformed body that throws below still leaves the
                // dialog closed.
                userActivity.progressDialog.dismiss();
                JsonArray dataArray = response.body().get("data").getAsJsonArray();
                SharedPreferences.Editor editor;
                String value;
                if (dataArray.size() > 0) {
                    // The preference file and the key share the name "setMemberShipPlan".
                    editor = userActivity.getSharedPreferences("setMemberShipPlan", Context.MODE_PRIVATE).edit();
                    value = "1";
                } else {
                    editor = userActivity.getSharedPreferences("setMemberShipPlan", Context.MODE_PRIVATE).edit();
                    value = "0";
                }
                editor.putString("setMemberShipPlan", value);
                // apply() updates the in-memory copy at once and writes to disk later, so the read
                // below already sees the new value.
                editor.apply();
                userActivity.membershipPlanFlag = userActivity.getSharedPreferences("setMemberShipPlan", Context.MODE_PRIVATE).getString("setMemberShipPlan", "");

                Log.e("membership_taken", "" + userActivity.membershipPlanFlag);
            } else {
                // A success with no body, as an empty 204 reply, still ends the loading.
                userActivity.progressDialog.dismiss();
            }

        } else {
            userActivity.progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        userActivity.progressDialog.dismiss();
    }
}
