package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class OfferPaymentResponseCallback implements f_2<r> {

    public final ActivityPayment payment;

    public OfferPaymentResponseCallback(ActivityPayment activityPayment) {
        this.payment = activityPayment;
    }

    @Override
    public void a(d<r> call,
                  c0<r> response) {
        // The dialog is closed before any check, so every response ends it.
        payment.progressDialog.dismiss();

        Log.i("responsebooksession", "" + response.b);
        // Both response.a.y equal to 200 and response.a() must hold. Any other response only
        // closes the dialog.
        if (response.a.y == 200 && response.b != null) {

            if (response.a()) {
                Toast.makeText(payment, "" + response.b.g("message").f().replace("\"", ""), Toast.LENGTH_LONG).show();
                // Double quotes are stripped from the message, and the alert is tagged "offer".
                ActivityPayment.showAlert(payment, "offer", "Thank you for your payment!");

            }
        }
    }
    @Override
    public void b(d<r> call,
                  Throwable t) {
        payment.progressDialog.dismiss();
        Toast.makeText(payment, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }

}
