// Stand-in for Twilio Video's VideoCapturer (the Twilio Video SDK is not served): a frame source
// handed to LocalVideoTrack.create. The stand-in captures no frames, so the type carries no members.
package com.twilio.video;

public interface VideoCapturer {
}
