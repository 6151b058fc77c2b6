// Stand-in for Twilio Video's Video entry point (the Twilio Video SDK is not served): connect() makes
// a Room at once and reports onConnected to the listener on the main looper, as on a device.
package com.twilio.video;

import android.content.Context;

public class Video {
    private Video() {
    }

    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        Room room = new Room(connectOptions, roomListener);
        room.startConnect();
        return room;
    }
}
