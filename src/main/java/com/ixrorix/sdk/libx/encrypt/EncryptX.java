/*
 * Hashes a string's UTF-8 bytes and renders the digest as lowercase hex; md5 is the only factory,
 * so the algorithm is always MD5.
 */
package com.ixrorix.sdk.libx.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptX {
    private final String algorithm;

    private EncryptX(String algorithm) {
        this.algorithm = algorithm;
    }

    public static EncryptX md5() {
        return new EncryptX("MD5");
    }

    /** @return 摘要的小写十六进制 */
    public String encode(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and masks the sign, so each byte gives two characters:
                // MD5's 16 bytes become 32.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
