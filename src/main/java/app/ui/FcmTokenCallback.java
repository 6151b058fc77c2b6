/*
 * Stores the result of an asynchronous push-messaging token request on the sign-in activity,
 * falling back to an empty string when the task fails.
 */
package app.ui;

import android.util.Log;

import com.app.fmrwellness.ActivitySignIn;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FcmTokenCallback implements OnCompleteListener<String> {

    public final ActivitySignIn activity;

    public FcmTokenCallback(ActivitySignIn activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            activity.fcmToken = task.getResult();
            Log.e("fcmToken", "FCM token received");
        } else {
            // On failure the field is set to an empty string rather than left as it was.
            activity.fcmToken = "";
        }
    }
}
