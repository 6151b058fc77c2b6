// Stand-in for Twilio Video's VideoView (the Twilio Video SDK is not served): a plain view that video
// tracks are drawn to; it remembers whether it is mirrored.
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tvi.webrtc.VideoSink;

public class VideoView extends View implements VideoSink {
    private boolean mirror;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
