package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class SaveQuestionResponseCallback implements f_2<r> {

    public final ActivityPayment payment;

    public SaveQuestionResponseCallback(ActivityPayment activityPayment) {
        this.payment = activityPayment;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        // The dialog is closed first, so every response ends it.
        payment.progressDialog.dismiss();
        Log.i("responsesavequestion", "" + response.b);
        // Only response.a.y equal to 200 with a body shows the alert. Other responses just close
        // the dialog.
        if (response.a.y == 200 && response.b != null) {
            ActivityPayment.showAlert(payment, "updatePaymentData", "Thank you for your payment");

        }
    }

    @Override
    public void b(d<r> call, Throwable t) {

        payment.progressDialog.dismiss();
        // A null message is shown as the text null.
        Toast.makeText(payment, "" + t.getMessage(), Toast.LENGTH_LONG).show();

    }
}
