// Stand-in for the Stripe Android SDK's Logger (the SDK is not served): the members ApiRequestExecutor calls.
package com.stripe.android;

public interface Logger {

    Companion Companion = new Companion();

    void info(String message);

    void error(String message, Throwable throwable);

    final class Companion {
        private static final Logger NOOP = new Logger() {
            @Override
            public void info(String message) {
            }

            @Override
            public void error(String message, Throwable throwable) {
            }
        };

        public Logger noop$stripe_release() {
            return NOOP;
        }
    }
}
