/*
 * Reads "offline_payment" from the reply's data object into the booking activity's offlinePayment
 * field and logs it. Error codes, empty bodies and network failures leave the field as it was and
 * are only logged.
 */
package app.booking.ui;

import android.util.Log;

import com.app.fmrwellness.ActivityUser.ActivityBookSession;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflinePaymentCallback implements Callback<JsonObject> {
    public final ActivityBookSession sessionActivity;

    public OfflinePaymentCallback(ActivityBookSession sessionActivity) {
        this.sessionActivity = sessionActivity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.e("response", "" + response.body());
        if (response.isSuccessful()) {
            if (response.body() != null) {
                JsonObject dataChild = response.body().get("data").getAsJsonObject();

                // A missing key or JSON null makes getAsString throw here, before the field is
                // assigned.
                sessionActivity.offlinePayment = dataChild.get("offline_payment").getAsString();
                Log.e("offlinepayment", dataChild.get("offline_payment").getAsString());
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.e("response", "" + t.getMessage());
    }
}
