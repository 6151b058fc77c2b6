/*
 * Receives the saveQuestionsAnswers reply for a meal plan booking started from
 * ActivityAcceptPolicy. It closes the progress dialog on every outcome. A successful reply with a
 * body opens the thank-you dialog, an error reply is only logged, and a transport failure shows
 * the exception message as a toast.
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

public class AcceptPolicySaveCallback implements Callback<JsonObject>  {

    public final ActivityAcceptPolicy policy;

    public AcceptPolicySaveCallback(ActivityAcceptPolicy activityAcceptPolicy) {
        this.policy = activityAcceptPolicy;
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                  Response<JsonObject> response) {
        // Dismissed before any check, so no outcome leaves the dialog open.
        policy.progressDialog.dismiss();
        Log.i("responsesavequestion", "" + response.body());
        if(response.isSuccessful()) {
            if (response.body() != null) {
                ActivityAcceptPolicy.showAlertDialog(policy, "updatePaymentData", "Thank you for your payment");
            }
        }else {

            try {
                // An error status is only logged here; the user sees no toast for it.
                Log.e("responseError",""+response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        policy.progressDialog.dismiss();
        Toast.makeText(policy,
                "" + t.getMessage(),
                Toast.LENGTH_LONG).show();
    }
}
