package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class PaymentDeleteResponseCallback implements f_2<r> {

    public final ActivityPayment payment;

    public PaymentDeleteResponseCallback(ActivityPayment activityPayment) {
        this.payment = activityPayment;
    }
    @Override
    public void a(d<r> call,
                  c0<r> response) {
        // The dialog is closed first, so every response ends it.
        payment.progressDialog.dismiss();
        Log.i("responsedelete", "" + response.b);
        if (response.a.y == 200 && response.b != null) {

            Toast.makeText(payment.getApplicationContext(), "" + response.b.g("message").f(), Toast.LENGTH_LONG).show();
            // Cards are reloaded only after a 200 with a body. Other responses leave the list as
            // it is.
            payment.loadCards();

        }
    }
    @Override
    public void b(d<r> call,
                  Throwable t) {
        payment.progressDialog.dismiss();
        // A null message is shown as the text null.
        Toast.makeText(payment, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
