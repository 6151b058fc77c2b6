package app.videocall;

import com.app.fmrwellness.VideoCalling.VideoCallActivity;
import com.twilio.video.Room;

/**
 * Constructed with the call activity; this class keeps no fields.
 */
public class VideoRoomListener implements Room.b {

    public VideoRoomListener(final VideoCallActivity videoCallActivity) {


    }
}
