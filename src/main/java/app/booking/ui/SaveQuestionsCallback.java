/*
 * Handles the reply to saving the questions, closing the progress dialog first in both paths. A
 * successful reply with a body shows a non-cancelable thank-you popup. Its button hands the dialog
 * and the tag "updatePaymentData" to questions.onDialogButton. Error replies are only logged, and
 * transport failures show the error text in a toast.
 */
package app.booking.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.Questions;
import com.app.fmrwellness.R;
import com.google.gson.JsonObject;


import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveQuestionsCallback implements Callback<JsonObject> {
    public final Questions questions;

    public SaveQuestionsCallback(Questions questions) {
        this.questions = questions;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        questions.progressDialog.dismiss();
        Log.i("responsesavequestion", "" + response.body());
        if (response.isSuccessful()) {
            if (response.body() != null) {
                final Dialog dialog = new Dialog(questions);
                // The title is a view inside custom_popup.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_popup);

                TextView titleView = dialog.findViewById(R.id.txt_title);
                TextView messageView = dialog.findViewById(R.id.txt_alert_msg);
                Button okButton = dialog.findViewById(R.id.btn_go);
                titleView.setText("Harbor Health");
                messageView.setText("Thank you for your payment");
                okButton.setText("Ok");
                // This callback never dismisses the popup itself, and back cannot cancel it, so
                // closing it is left to the Questions activity's onDialogButton.
                okButton.setOnClickListener(view -> questions.onDialogButton(dialog, "updatePaymentData", view));
                dialog.show();
            }
        } else {
            try {
                // Reading the error body can throw IOException, which is only printed; the
                // progress dialog was already dismissed at the top, so the screen is left
                // unchanged.
                Log.e("responseError", "" + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        questions.progressDialog.dismiss();
        Toast.makeText(questions, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
