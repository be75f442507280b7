/*
 * Builds random strings of digits and lower-case letters. Each character is drawn from one shared
 * SecureRandom, and a length of 0 gives an empty string.
 */
package com.selvenor.utils;

import java.security.SecureRandom;

public class RandomNum {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** length random digits and lower-case letters. */
    public static String createRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
