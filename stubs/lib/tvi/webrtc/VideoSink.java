// Stand-in for Twilio Video's tvi.webrtc.VideoSink (the Twilio Video SDK is not served): a target that
// video frames are drawn to. Nothing here draws frames, so the type carries no members.
package tvi.webrtc;

public interface VideoSink {
}
