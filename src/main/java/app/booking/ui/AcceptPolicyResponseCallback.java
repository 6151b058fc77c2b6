/*
 * Receives the bookAppointment reply sent from the offline branch of AcceptPolicyBookingCallback.
 * A successful reply with a body opens the activity's thank-you dialog under the
 * "updatePaymentData" tag. An error reply logs its error body and shows a long toast, and so does
 * a transport failure. No path here touches the progress dialog.
 */
package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityAcceptPolicy;

import com.google.gson.JsonObject;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public  class AcceptPolicyResponseCallback implements Callback<JsonObject>  {
    public final ActivityAcceptPolicy policy;


    public AcceptPolicyResponseCallback(ActivityAcceptPolicy activityAcceptPolicy) {
        this.policy = activityAcceptPolicy;
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                  Response<JsonObject> response) {
        Log.e("response",""+response);
        // Only a response passing response.isSuccessful() with a body shows the thank-you dialog.
        if(response.isSuccessful()) {
            if (response.body() != null) {

                Log.i("responsesavequestion", "" + response.body());
                if (response.isSuccessful()) {
                        if (response.body() != null) {
                            ActivityAcceptPolicy.showAlertDialog(policy, "updatePaymentData", "Thank you for your payment");

                        }
                }
            }
        }else {

            try {
                // Reading errorBody() as a string consumes it. An IOException from that read is
                // only printed, and the toast is still shown.
                Log.e("responseError",""+response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(policy,"Somethin went wrong",Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // t.getMessage() may be null; string concatenation then logs the text "null".
        Log.e("responseErrror",""+t.getMessage());
        Toast.makeText(policy,"Somethin went wrong",Toast.LENGTH_LONG).show();
    }
}
