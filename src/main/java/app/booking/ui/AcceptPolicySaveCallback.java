package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityAcceptPolicy;

import h.e.c.r;

import java.io.IOException;

import p.c0;
import p.d;
import p.f_2;

public class AcceptPolicySaveCallback implements f_2<r>  {

    public final ActivityAcceptPolicy policy;

    public AcceptPolicySaveCallback(ActivityAcceptPolicy activityAcceptPolicy) {
        this.policy = activityAcceptPolicy;
    }

    @Override
    public void a(d<r> call,
                  c0<r> response) {
        // The dialog is closed first, so every response ends it.
        policy.progressDialog.dismiss();
        Log.i("responsesavequestion", "" + response.b);
        if(response.a()) {
            if (response.b != null) {
                ActivityAcceptPolicy.showAlertDialog(policy, "updatePaymentData", "Thank you for your payment");
            }
        }else {

            // An unsuccessful response only logs its error body, with no toast. An IOException
            // while reading it is printed.
            try {
                Log.e("responseError",""+response.c.m());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void b(d<r> call, Throwable t) {
        policy.progressDialog.dismiss();
        // A null message is shown as the text null.
        Toast.makeText(policy,
                "" + t.getMessage(),
                Toast.LENGTH_LONG).show();
    }
}
