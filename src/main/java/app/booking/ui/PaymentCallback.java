/*
 * Reports the outcome of a payment request on the booking screen. A successful reply with a body
 * shows a thank-you dialog whose OK button hands off to the activity's onDialogAction. An error
 * code or a network failure shows a "Something went wrong" toast. The loading indicator is hidden
 * on every path.
 */
package app.booking.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityBookSession;
import com.app.fmrwellness.R;
import com.google.gson.JsonObject;


import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentCallback implements Callback<JsonObject> {
    public final ActivityBookSession bookSessionActivity;

    public PaymentCallback(ActivityBookSession bookSessionActivity) {
        this.bookSessionActivity = bookSessionActivity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        bookSessionActivity.pdLoading.setVisibility(View.GONE);
        Log.e("response", response + "");
        if (response.isSuccessful()) {
            if (response.body() != null) {
                Log.i("responsesavequestion", "" + response.body());

                // isSuccessful accepts any 2xx code, but this check narrows it to exactly 200, so
                // e.g. a 201 with a body shows neither the dialog nor a toast.
                if (response.code() == 200 && response.body() != null) {
                    Dialog thankYouDialog = new Dialog(bookSessionActivity);
                    thankYouDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog cannot be cancelled, so its OK button is the only way to close
                    // it.
                    thankYouDialog.setCancelable(false);
                    thankYouDialog.setContentView(R.layout.custom_popup);
                    TextView txtTitle = thankYouDialog.findViewById(R.id.txt_title);
                    TextView txtAlertMsg = thankYouDialog.findViewById(R.id.txt_alert_msg);
                    Button btnGo = thankYouDialog.findViewById(R.id.btn_go);
                    txtTitle.setText("Example Fitness");
                    txtAlertMsg.setText("Thank you for your payment");
                    btnGo.setText("Ok");
                    // The dialog and the "updatePaymentData" tag go to onDialogAction, which
                    // decides what follows.
                    btnGo.setOnClickListener(view -> bookSessionActivity.onDialogAction(thankYouDialog, "updatePaymentData", view));
                    thankYouDialog.show();
                }

            }
        } else {
            try {
                // string() reads the whole error body; an IOException while reading is only
                // printed, and the toast still follows.
                Log.e("responseError", response.errorBody().string() + "");
            } catch (IOException e) {
                e.printStackTrace();
            }

            bookSessionActivity.pdLoading.setVisibility(View.GONE);
            Toast.makeText(bookSessionActivity, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.e("responseErrror", "" + t.getMessage());
        bookSessionActivity.pdLoading.setVisibility(View.GONE);
        Toast.makeText(bookSessionActivity, "Something went wrong", Toast.LENGTH_LONG).show();
    }
}
