// Stand-in for the Stripe Android SDK's ConnectionFactory (the SDK is not served): opens the request's URL.
package com.stripe.android.networking;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionFactory {

    StripeConnection create(StripeRequest request) throws IOException;

    final class Default implements ConnectionFactory {
        @Override
        public StripeConnection create(StripeRequest request) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            return new StripeConnection(connection, request);
        }
    }
}
