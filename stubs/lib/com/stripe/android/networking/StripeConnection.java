// Stand-in for the Stripe Android SDK's StripeConnection (the SDK is not served): one HTTP exchange.
package com.stripe.android.networking;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class StripeConnection implements Closeable {
    private final HttpURLConnection connection;
    private final StripeRequest request;

    public StripeConnection(HttpURLConnection connection, StripeRequest request) {
        this.connection = connection;
        this.request = request;
    }

    public StripeResponse getResponse() throws IOException {
        if (request.body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
        }
        return new StripeResponse(code, new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
