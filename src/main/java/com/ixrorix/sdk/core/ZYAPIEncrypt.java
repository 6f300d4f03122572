/*
 * Collects request parameters into one JSONObject through chained add calls, then encrypts its
 * JSON text with a key derived from the loaded gameKey. The returned EncryptBean holds the bytes
 * to send and gives back the plaintext JSON through toString. Each encrypt draws a fresh IV, so
 * the same parameters encrypt to different bytes every time.
 */
package com.ixrorix.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：参数组成 JSON，用 gameKey 的 MD5 作 AES-128 密钥，AES/CBC/PKCS5Padding 加密，
 * 随机 IV 放在密文前面。
 */
public class ZYAPIEncrypt {

    /**
     * Later adds with the same key overwrite earlier values.
     */
    private final JSONObject params = new JSONObject();

    public static ZYAPIEncrypt on(String key, Object value) {
        return new ZYAPIEncrypt().add(key, value);
    }

    /** 值为 null 时不加入该参数。 */
    public ZYAPIEncrypt add(String key, Object value) {
        try {
            // putOpt skips a null key or value; a non-finite number such as NaN raises
            // JSONException, which is rethrown unchecked with the key as its message.
            params.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public ZYAPIEncrypt add(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public EncryptBean encrypt() {
        String plain = params.toString();
        try {
            // Requires gameKey to have been loaded; MD5 always yields 16 bytes, exactly an AES-128
            // key, whatever the gameKey length.
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest(SDKProperties.get().getGameKey().getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then ciphertext: for example, 20 bytes of JSON pad to 32, giving 16 +
            // 32 = 48 output bytes.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return new EncryptBean(out, plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class EncryptBean {
        public final byte[] encryptData;
        private final String plain;

        EncryptBean(byte[] encryptData, String plain) {
            this.encryptData = encryptData;
            this.plain = plain;
        }

        @Override
        public String toString() {
            return plain;
        }
    }
}
