package app.videocall;

import android.util.Log;
import android.view.View;

import com.app.fmrwellness.VideoCalling.VideoCallActivity;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.VideoView;

import app.videocall.camera.CameraCapturer;

/**
 * Constructed with the call activity. The other participant's video is shown in the primary view
 * and the local preview moves to the thumbnail; when that participant leaves, the preview moves
 * back. The reconnecting bar follows the room's reconnect events.
 */
public class VideoRoomListener implements Room.Listener {

    public final VideoCallActivity activity;
    public RemoteParticipant remoteParticipant;
    public RemoteVideoTrack remoteVideoTrack;

    public VideoRoomListener(final VideoCallActivity videoCallActivity) {
        this.activity = videoCallActivity;

    }

    @Override
    public void onConnected(Room room) {
        Log.i("videoroom", "connected " + room.getName());
        // A participant who joined first is shown at once.
        if (!room.getRemoteParticipants().isEmpty()) {
            showRemoteParticipant(room.getRemoteParticipants().get(0));
        }
    }

    @Override
    public void onConnectFailure(Room room, TwilioException twilioException) {
        Log.e("videoroom", "connect failure " + twilioException.getMessage());
    }

    @Override
    public void onReconnecting(Room room, TwilioException twilioException) {
        activity.reconnectingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReconnected(Room room) {
        activity.reconnectingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDisconnected(Room room, TwilioException twilioException) {
        Log.i("videoroom", "disconnected");
        activity.reconnectingProgressBar.setVisibility(View.GONE);
        removeRemoteParticipant();
    }

    @Override
    public void onParticipantConnected(Room room, RemoteParticipant participant) {
        showRemoteParticipant(participant);
    }

    @Override
    public void onParticipantDisconnected(Room room, RemoteParticipant participant) {
        if (participant == remoteParticipant) {
            removeRemoteParticipant();
        }
    }

    @Override
    public void onRecordingStarted(Room room) {
    }

    @Override
    public void onRecordingStopped(Room room) {
    }

    /**
     * Only one other participant is shown; a later one is ignored while the first stays.
     */
    public void showRemoteParticipant(RemoteParticipant participant) {
        if (remoteParticipant != null) {
            return;
        }
        for (RemoteVideoTrackPublication publication : participant.getRemoteVideoTracks()) {
            RemoteVideoTrack track = publication.getRemoteVideoTrack();
            if (track != null) {
                remoteParticipant = participant;
                remoteVideoTrack = track;
                moveLocalVideo(activity.thumbnailVideoView, activity.primaryVideoView);
                activity.thumbnailVideoView.setVisibility(View.VISIBLE);
                activity.primaryVideoView.setMirror(false);
                track.addSink(activity.primaryVideoView);
                return;
            }
        }
    }

    public void removeRemoteParticipant() {
        if (remoteParticipant == null) {
            return;
        }
        remoteVideoTrack.removeSink(activity.primaryVideoView);
        remoteParticipant = null;
        remoteVideoTrack = null;
        activity.thumbnailVideoView.setVisibility(View.GONE);
        moveLocalVideo(activity.primaryVideoView, activity.thumbnailVideoView);
    }

    /**
     * Draws the local preview into target, mirrored for the front camera. videoRenderer follows it
     * so that onResume attaches a recreated track to the same view.
     */
    public void moveLocalVideo(VideoView target, VideoView previous) {
        if (activity.localVideoTrack != null) {
            activity.localVideoTrack.removeSink(previous);
            activity.localVideoTrack.addSink(target);
        }
        target.setMirror(activity.cameraCapturer != null
                && activity.cameraCapturer.getCameraSource() == CameraCapturer.Source.FRONT_CAMERA);
        activity.videoRenderer = target;
    }
}
