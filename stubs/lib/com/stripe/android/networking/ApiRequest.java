// Stand-in for the Stripe Android SDK's ApiRequest (the SDK is not served): a request without a body.
package com.stripe.android.networking;

public class ApiRequest extends StripeRequest {

    public ApiRequest(String method, String url) {
        super(method, url, null);
    }
}
