/*
 * Handles a card deletion reply for ActivityPayment. After the progress dialog closes, an HTTP 200
 * reply with a body shows its message and calls loadCards to fetch the card list again.
 */
package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentDeleteResponseCallback implements Callback<JsonObject> {

    public final ActivityPayment payment;

    public PaymentDeleteResponseCallback(ActivityPayment activityPayment) {
        this.payment = activityPayment;
    }
    @Override
    public void onResponse(Call<JsonObject> call,
                  Response<JsonObject> response) {
        payment.progressDialog.dismiss();
        Log.i("responsedelete", "" + response.body());
        // Only code 200 is tested, not isSuccessful. Any other status closes the dialog without a
        // message and without reloading.
        if (response.code() == 200 && response.body() != null) {

            // The toast uses the application context, and the body must contain a message field.
            Toast.makeText(payment.getApplicationContext(), "" + response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
            payment.loadCards();

        }
    }
    @Override
    public void onFailure(Call<JsonObject> call,
                  Throwable t) {
        payment.progressDialog.dismiss();
        Toast.makeText(payment, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
