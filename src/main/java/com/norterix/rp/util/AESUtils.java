/*
 * Wraps javax.crypto. Each call to encrypt or decrypt gets a fresh cipher from cipher, and every
 * exception is logged and turned into an empty result. Because of this, an empty string from
 * decrypt can mean a failure or an empty plaintext.
 */
package com.norterix.rp.util;

import android.util.Base64;

import cn.j0.pdflibrary.util.StrUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a text key and IV (Base64 text out), and the MD5 of a text as 32 hex digits; each
 * answers "" when it fails.
 */
public class AESUtils {

    public static String encrypt(String data, String key, String iv) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on a single line, with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            MyAppLog.D("AESUtils.encrypt:" + e);
            return "";
        }
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            // Decodes the input with the same NO_WRAP flag that encrypt uses before decrypting.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            MyAppLog.D("AESUtils.decrypt:" + e);
            return "";
        }
    }

    public static String md5Decode32(String data) {
        try {
            return StrUtils.md5(data);
        } catch (Exception e) {
            MyAppLog.D("AESUtils.md5Decode32:" + e);
            return "";
        }
    }

    /**
     * A new Cipher is made on each call because a Cipher keeps state between calls. The key's
     * UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16; for example, a 16-character
     * ASCII key gives AES-128. Any other length throws, and the caller returns an empty string.
     */
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
