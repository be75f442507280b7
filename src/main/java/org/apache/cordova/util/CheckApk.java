/*
 * Compares a downloaded APK against expected values. The MD5 and SHA-1 checks stream the file
 * through the shared digest helper and compare its lower-case hex while ignoring case. The CRC
 * check opens the file as a zip and compares the stored CRC of its classes.dex entry.
 */
package org.apache.cordova.util;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks a downloaded APK against the digests its server gives: MD5 and SHA-1 of the file, and the CRC of
 * its classes.dex.
 */
public class CheckApk {

    public boolean apkVerifyWithMD5(Activity activity, String md5, String path) {
        return md5.equalsIgnoreCase(digest("MD5", path));
    }

    public boolean apkVerifyWithSHA(Activity activity, String sha, String path) {
        return sha.equalsIgnoreCase(digest("SHA-1", path));
    }

    public boolean apkVerifyWithCRC(Activity activity, String crc, String path) {
        try (ZipFile zipFile = new ZipFile(path)) {
            ZipEntry dexEntry = zipFile.getEntry("classes.dex");
            // getCrc gives the CRC as a decimal number, so crc must be decimal text, and a missing
            // entry fails.
            return dexEntry != null && crc.equals(String.valueOf(dexEntry.getCrc()));
        } catch (Exception e) {
            AppLog.D("apkVerifyWithCRC:" + e);
            return false;
        }
    }

    private static String digest(String algorithm, String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte give 32 characters for MD5 and 40 for SHA-1.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            AppLog.D("digest:" + e);
            // An empty string is returned when the file can't be read.
            return "";
        }
    }
}
