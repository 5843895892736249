/*
 * Each call builds a fresh DES/ECB/PKCS5Padding cipher from the class's key, so the singleton
 * keeps no cipher state between calls. Encryption Base64-encodes its output, and decryption
 * Base64-decodes its input first. Any failure surfaces as an IllegalStateException wrapping the
 * cause.
 */
package com.obravan.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES then Base64 for the API requests, and the reverse for their answers. Client and server use
 * the one key.
 */
public class DESUtil {

    private static final String KEY = "0bR4v4nK";
    private static final DESUtil _instance = new DESUtil();

    public static DESUtil getInstance() {
        return _instance;
    }

    private byte[] doFinal(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first eight bytes of the key's UTF-8 form, so the key must be at
        // least eight bytes long.
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }

    public String getEncAndBase64String(String text) {
        try {
            return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("DES encrypt error", e);
        }
    }

    public String getDesAndBase64String(String text) {
        try {
            // Text that is not valid Base64, not a whole number of eight-byte blocks or badly
            // padded fails here.
            return new String(doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("DES decrypt error", e);
        }
    }
}
