/*
 * Computes an HMAC-SHA256 of a device id under a given key and returns it as lower-case hex,
 * alongside two small string helpers.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HashEncoder {
    private HashEncoder() {}

    /** HMAC-SHA256 of the device id (null reads as empty) keyed with key, as lower-case hex. */
    public static String encode(String deviceId, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal((deviceId == null ? "" : deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x keeps leading zeros, so each byte gives exactly two digits: byte 0x0a becomes
            // "0a", and the 32-byte HMAC always gives 64 characters.
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static StringBuilder startBuilder(String text) { return new StringBuilder(text); }

    public static String concat(String a, String b) { return a + b; }
}
