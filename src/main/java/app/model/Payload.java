/*
 * Serializable holder of session, refresh and device strings whose fields all start null.
 */
package app.model;

import java.io.Serializable;

public class Payload implements Serializable {
    public String sessionToken;
    public String refreshToken;
    public String token;
    public String deviceId;
    public String secret;
    /**
     * An explicit null matches the default for fields, so these three initializers change nothing.
     */
    public String nonce = null;
    public String extra = null;
    public String extra2 = null;
}
