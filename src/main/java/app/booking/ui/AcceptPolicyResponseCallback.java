package app.booking.ui;

import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityAcceptPolicy;

import h.e.c.r;

import java.io.IOException;

import p.c0;
import p.d;
import p.f_2;

public  class AcceptPolicyResponseCallback implements f_2<r>  {
    public final ActivityAcceptPolicy policy;


    public AcceptPolicyResponseCallback(ActivityAcceptPolicy activityAcceptPolicy) {
        this.policy = activityAcceptPolicy;
    }

    @Override
    public void a(d<r> call,
                  c0<r> response) {
        Log.e("response",""+response);
        // Only a response passing response.a() with a body shows the thank-you dialog.
        if(response.a()) {
            if (response.b != null) {

                Log.i("responsesavequestion", "" + response.b);
                if (response.a()) {
                        if (response.b != null) {
                            ActivityAcceptPolicy.showAlertDialog(policy, "updatePaymentData", "Thank you for your payment");

                        }
                }
            }
        }else {

            // Reading the error body can throw IOException. It is only printed, so the toast below
            // still shows.
            try {
                Log.e("responseError",""+response.c.m());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(policy,"Somethin went wrong",Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void b(d<r> call, Throwable t) {
        Log.e("responseErrror",t.getMessage());
        // Thrown failures get the same toast as unsuccessful responses.
        Toast.makeText(policy,"Somethin went wrong",Toast.LENGTH_LONG).show();
    }
}
