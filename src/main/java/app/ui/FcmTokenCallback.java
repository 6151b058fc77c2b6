package app.ui;

import android.util.Log;

import com.app.fmrwellness.ActivitySignIn;

import h.e.a.b.k.c;
import h.e.a.b.k.h_2;

public class FcmTokenCallback implements c<String> {

    public final ActivitySignIn activity;

    public FcmTokenCallback(ActivitySignIn activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(h_2<String> task) {
        if (task.j()) {
            activity.fcmToken = task.g();
            Log.e("fcmToken", "FCM token received");
        } else {
            activity.fcmToken = "";
        }
    }
}
