/*
 * Decrypts files with DES in ECB mode. The constructor builds one decrypting Cipher from the key
 * string's UTF-8 bytes, and each call streams the source through it into the destination file.
 */
package org.geometerplus.android.fbreader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES file decryption (DES/ECB/PKCS5Padding) of the books: the key is the first 8 bytes of the given
 * string.
 */
public class FileDES {
    private final Cipher mDecryptCipher;

    public FileDES(String key) throws Exception {
        mDecryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key and throws when fewer are given.
        mDecryptCipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
    }

    public void DecryptFile(String sourceFileName, String destinationFileName) throws Exception {
        // This input stream is closed by doDecryptFile's try-with-resources, together with the
        // cipher stream.
        doDecryptFile(new FileInputStream(sourceFileName), destinationFileName);
    }

    /**
     * Nothing is left at the destination when the source does not decrypt.
     */
    public void doDecryptFile(InputStream in, String destinationFileName) throws Exception {
        try (InputStream cin = new CipherInputStream(in, mDecryptCipher);
             OutputStream out = new FileOutputStream(destinationFileName)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = cin.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // On any failure while reading or writing, the partly written destination is removed
            // before the exception is passed on.
            new File(destinationFileName).delete();
            throw e;
        }
    }
}
