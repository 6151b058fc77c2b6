// Stand-in for Twilio Video's TwilioException (the Twilio Video SDK is not served): the error handed
// to Room.Listener's failure callbacks.
package com.twilio.video;

public class TwilioException extends Exception {

    public TwilioException(String message) {
        super(message);
    }
}
