/*
 * Turns text into a 64-character lower-case hex SHA-256 digest; encrypt returns exactly what hash
 * does.
 */
package com.alletec.scan.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * Passwords leave the device only as this hash.
     */
    public static String encrypt(String password) {
        return hash(password);
    }

    /**
     * SHA-256 of the UTF-8 text, lower-case hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" keeps two digits per byte: 10 gives "0a", -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
