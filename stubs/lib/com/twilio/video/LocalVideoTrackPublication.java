// Stand-in for Twilio Video's LocalVideoTrackPublication (the Twilio Video SDK is not served): a video
// track this device publishes in the room.
package com.twilio.video;

public class LocalVideoTrackPublication {
    private final LocalVideoTrack track;

    LocalVideoTrackPublication(LocalVideoTrack track) {
        this.track = track;
    }

    public LocalVideoTrack getLocalVideoTrack() {
        return track;
    }
}
