// Stand-in for Twilio Video's ConnectOptions (the Twilio Video SDK is not served): only the room name
// is kept; the access token and the local tracks are taken and dropped.
package com.twilio.video;

import java.util.List;

public class ConnectOptions {
    final String roomName;

    private ConnectOptions(Builder builder) {
        this.roomName = builder.roomName;
    }

    public static class Builder {
        private String roomName;

        public Builder(String accessToken) {
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
