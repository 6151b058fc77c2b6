package app.availability;

import android.content.Intent;
import android.util.Log;

import com.app.fmrwellness.ActivityInstructor.SessionDetails;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class CreateRoomCallback implements f_2<r> {

    public final SessionDetails sessionDetails;
    public CreateRoomCallback(SessionDetails sessionDetails) {
        this.sessionDetails = sessionDetails;
    }
    @Override
    public void a(d<r> call, c0<r> response) {
        // Only a 200 status with a body opens the call screen. Other replies, and failures, show
        // nothing.
        Log.i("responsecreateroom",""+response.b);
        if (response.a.y == 200) {
            if (response.b != null){
                r data = response.b.g("data").d();
                String accessToken = data.g("accessToken").f();
                String roomName = data.g("roomName").f();
                String roomId  =data.g("roomid").f();
                // The extra keys differ from the JSON names: roomName is sent as unique_name and
                // accessToken as accesstoken.
                Intent intent = new Intent(sessionDetails, VideoCallActivity.class);
                intent.putExtra("roomid",roomId);
                intent.putExtra("accesstoken",accessToken);
                intent.putExtra("unique_name",roomName);
                // Marks the call as started from the instructor side.
                intent.putExtra("callFrom","instructor");
                sessionDetails.startActivity(intent);

            }
        }

    }

    @Override
    public void b(d<r> call, Throwable t) {

    }
}
