// Stand-in for Twilio Video's LocalParticipant (the Twilio Video SDK is not served): this device in a
// connected room; it publishes the connect options' video tracks and those published later.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant {
    private final List<LocalVideoTrackPublication> videoTracks = new ArrayList<>();

    LocalParticipant(List<LocalVideoTrack> tracks) {
        for (LocalVideoTrack track : tracks) {
            publishTrack(track);
        }
    }

    public synchronized boolean publishTrack(LocalVideoTrack track) {
        for (LocalVideoTrackPublication publication : videoTracks) {
            if (publication.getLocalVideoTrack() == track) {
                return false;
            }
        }
        return videoTracks.add(new LocalVideoTrackPublication(track));
    }

    public synchronized boolean unpublishTrack(LocalVideoTrack track) {
        return videoTracks.removeIf(publication -> publication.getLocalVideoTrack() == track);
    }

    public synchronized List<LocalVideoTrackPublication> getLocalVideoTracks() {
        return new ArrayList<>(videoTracks);
    }
}
