// Stand-in for Twilio Video's RemoteVideoTrackPublication (the Twilio Video SDK is not served): a
// video track another participant publishes; the stand-in subscribes to it at once.
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private final RemoteVideoTrack track;

    RemoteVideoTrackPublication(RemoteVideoTrack track) {
        this.track = track;
    }

    public RemoteVideoTrack getRemoteVideoTrack() {
        return track;
    }
}
