// Stand-in for the Stripe Android SDK's StripeResponse (the SDK is not served): status code and body.
package com.stripe.android.networking;

public class StripeResponse {
    public final int code;
    public final String body;

    public StripeResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "StripeResponse{code=" + code + ", body=" + body + "}";
    }
}
