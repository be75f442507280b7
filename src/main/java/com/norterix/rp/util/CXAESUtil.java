package com.norterix.rp.util;

import java.security.GeneralSecurityException;

/**
 * Decrypts the app's hidden strings. The key and the encrypted values are not part of this source, so
 * no value is decrypted here: decrypt fails, as it does for a wrong key.
 */
public class CXAESUtil {

    public static String decrypt(String key, String data) throws Exception {
        throw new GeneralSecurityException("no key to decrypt " + data);
    }
}
