// Stand-in for Twilio Video's RemoteParticipant (the Twilio Video SDK is not served): another member
// of the room, publishing one camera track.
package com.twilio.video;

import java.util.Collections;
import java.util.List;

public class RemoteParticipant {
    private final String identity;
    private final List<RemoteVideoTrackPublication> videoTracks;

    RemoteParticipant(String identity) {
        this.identity = identity;
        this.videoTracks = Collections.singletonList(new RemoteVideoTrackPublication(new RemoteVideoTrack()));
    }

    public String getIdentity() {
        return identity;
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return videoTracks;
    }
}
