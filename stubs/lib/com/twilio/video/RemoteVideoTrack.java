// Stand-in for Twilio Video's RemoteVideoTrack (the Twilio Video SDK is not served): another
// participant's camera track.
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack {
}
