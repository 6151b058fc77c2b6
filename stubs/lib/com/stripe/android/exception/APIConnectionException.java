// Stand-in for the Stripe Android SDK's APIConnectionException (the SDK is not served): a failed connection.
package com.stripe.android.exception;

import java.io.IOException;

public class APIConnectionException extends Exception {

    public static final Companion Companion = new Companion();

    public APIConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public static final class Companion {
        public APIConnectionException create$stripe_release(IOException e, String url) {
            return new APIConnectionException("IOException during API request to " + url + ": " + e.getMessage(), e);
        }
    }
}
