package app.ui;

import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityOtpGenerator;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class OtpSendCallback implements f_2<r> {
    public final ActivityOtpGenerator activity;
    public final String code;

    public OtpSendCallback(ActivityOtpGenerator activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        if (response.a() && response.b != null) {
            r res = response.b;
            String message = res.g("message").f();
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
    public void b(d<r> call, Throwable t) {
    }
}
