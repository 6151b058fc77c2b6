/*
 * Handles the reply to a request that sends a one-time code. When the server's message is exactly
 * "Success", the code given at construction is stored on the activity as the expected value, a
 * 20-second countdown with one-second ticks starts, and the four digit boxes are cleared for fresh
 * entry.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityOtpGenerator;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpSendCallback implements Callback<JsonObject> {
    public final ActivityOtpGenerator activity;
    public final String code;

    public OtpSendCallback(ActivityOtpGenerator activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Any other message is shown to the user as it is. Unsuccessful responses, null bodies and
        // network failures produce no feedback.
        if (response.isSuccessful() && response.body() != null) {
            JsonObject res = response.body();
            String message = res.get("message").getAsString();
            if (message.equals("Success")) {
                activity.expectedOtp = code;
                new OtpCountDownTimer(activity, 20000, 1000).start();
                activity.resendText.setVisibility(View.GONE);
                activity.otpEdit1.setText("");
                activity.otpEdit2.setText("");
                activity.otpEdit3.setText("");
                activity.otpEdit4.setText("");
                activity.otpEdit1.requestFocus();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
