package app.videocall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class CompleteSessionCallback implements f_2<r> {

    public final VideoCallActivity videoCallActivity;
    public final ProgressDialog progressDialog;
    public CompleteSessionCallback(VideoCallActivity videoCallActivity, ProgressDialog progressDialog) {
        this.videoCallActivity = videoCallActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        Log.i("responsecompletesession",""+response.b);
        // The dialog is dismissed before the checks, so it closes on every reply.
        progressDialog.dismiss();
        if (response.a.y == 200) {
            if (response.b != null){
                Log.i("responsecompletesession",""+response.b);

                // The call screen is finished so Back cannot return to it. Without a 200 code and
                // a body, the user stays on it.
                Intent intent = new Intent(videoCallActivity, MainActivityInstructor.class);
                intent.putExtra("callfor","upcoming");
                videoCallActivity.startActivity(intent);
                videoCallActivity.finish();
            }
        }
    }

    @Override
    public void b(d<r> call, Throwable t) {
        progressDialog.dismiss();
        // Prefixing with "" shows the text "null" when the throwable carries no message.
        Toast.makeText(videoCallActivity, ""+t.getMessage(), Toast.LENGTH_LONG).show();

    }
}
