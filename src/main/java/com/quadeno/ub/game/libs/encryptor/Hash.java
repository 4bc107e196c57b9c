/*
 * Hashes a string with MD5 to 32 lower-case hex digits; %032x left-pads with zeros because
 * BigInteger drops the digest's leading zero bytes.
 */
package com.quadeno.ub.game.libs.encryptor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

    // Lower-case hex MD5 of the string's UTF-8 bytes, 32 characters
    public static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
    }
}
