// Stand-in for Twilio Video's RemoteParticipant (the Twilio Video SDK is not served): another member
// of the room, publishing one camera track.
package com.twilio.video;

import java.util.Collections;
import java.util.List;

public class RemoteParticipant {
    private final List<RemoteVideoTrackPublication> videoTracks;

    RemoteParticipant() {
        this.videoTracks = Collections.singletonList(new RemoteVideoTrackPublication(new RemoteVideoTrack()));
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return videoTracks;
    }
}
