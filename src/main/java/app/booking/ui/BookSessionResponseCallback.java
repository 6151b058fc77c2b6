/*
 * Handles the book-session reply for ActivityPayment. It closes the progress dialog first. An HTTP
 * 200 reply with a body shows the server's message as a toast, followed by the "booksession"
 * thank-you alert. A transport failure shows the exception message instead.
 */
package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class BookSessionResponseCallback implements Callback<JsonObject> {

    public final ActivityPayment payment;

    public BookSessionResponseCallback(ActivityPayment activityPayment){
        this.payment = activityPayment;
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                   Response<JsonObject> response){

        payment.progressDialog.dismiss();
        Log.i("responsebooksession",""+response.body());
        // Both response.code() equal to 200 and response.isSuccessful() must hold. Any other response only
        // closes the dialog.
        if(response.code() == 200 && response.body() != null){

            if(response.isSuccessful()){
                // The body must contain a message field. Double quotes are stripped, so a message
                // of \"Done\" is shown as Done.
                Toast.makeText(payment,""+response.body().get("message").getAsString().replace("\"", ""),Toast.LENGTH_LONG).show();
                // The "booksession" tag is what separates this alert from the "offer" and
                // "updatePaymentData" alerts sent by the other payment callbacks.
                ActivityPayment.showAlert(payment,"booksession","Thank you for your payment!");

            }
        }

    }
    @Override
    public void onFailure(Call<JsonObject> call,
                   Throwable t){

        payment.progressDialog.dismiss();
        // t.getMessage() may be null, in which case the toast reads "null".
        Toast.makeText(payment,""+t.getMessage(),Toast.LENGTH_LONG).show();

    }
}
