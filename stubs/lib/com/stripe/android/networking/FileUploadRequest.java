// Stand-in for the Stripe Android SDK's FileUploadRequest (the SDK is not served): a POST that carries a file.
package com.stripe.android.networking;

public class FileUploadRequest extends StripeRequest {

    public FileUploadRequest(String url, byte[] file) {
        super("POST", url, file);
    }
}
