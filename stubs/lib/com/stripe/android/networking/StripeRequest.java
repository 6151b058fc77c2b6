// Stand-in for the Stripe Android SDK's StripeRequest (the SDK is not served): the method, URL and body of a request.
package com.stripe.android.networking;

public abstract class StripeRequest {
    public final String method;
    public final String url;
    public final byte[] body;

    protected StripeRequest(String method, String url, byte[] body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public String getBaseUrl() {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
