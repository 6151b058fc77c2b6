// Stand-in for Twilio Video's LocalVideoTrack (the Twilio Video SDK is not served): the camera track
// made from a capturer; release() detaches it from every view.
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoSink;

public class LocalVideoTrack extends VideoTrack {

    private LocalVideoTrack() {
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer, String name) {
        return new LocalVideoTrack();
    }

    public synchronized void release() {
        for (VideoSink sink : getSinks()) {
            removeSink(sink);
        }
    }
}
