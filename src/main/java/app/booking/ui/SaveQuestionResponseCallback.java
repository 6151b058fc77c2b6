/*
 * Handles the reply to saving question answers from ActivityPayment. It closes the progress dialog
 * first. A 200 reply with a body opens the "updatePaymentData" thank-you alert, and a transport
 * failure shows the exception message.
 */
package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class SaveQuestionResponseCallback implements Callback<JsonObject> {

    public final ActivityPayment payment;

    public SaveQuestionResponseCallback(ActivityPayment activityPayment) {
        this.payment = activityPayment;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        payment.progressDialog.dismiss();
        Log.i("responsesavequestion", "" + response.body());
        // Only response.code() equal to 200 with a body shows the alert. Other responses just close
        // the dialog.
        if (response.code() == 200 && response.body() != null) {
            // Unlike the booking callbacks, no server message is read or shown here, so the body's
            // contents do not matter.
            ActivityPayment.showAlert(payment, "updatePaymentData", "Thank you for your payment");

        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

        payment.progressDialog.dismiss();
        // A null exception message is shown as the text "null".
        Toast.makeText(payment, "" + t.getMessage(), Toast.LENGTH_LONG).show();

    }
}
