/*
 * Provides identifiers, hashing and reversible string encryption. generateUuid gives a random id,
 * and sha256Hex hashes text to lowercase hex through CheckUtil.bytesToHex. encryptString and
 * decryptString are inverses: they use AES in CBC mode with PKCS5 padding and carry the ciphertext
 * as single-line Base64. Both string methods pass blank input through unchanged and return null on
 * any failure.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String generateUuid() {
        // Dropping the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String sha256Hex(String material) {
        if (material != null && material.length() > 0) {
            // getBytes uses the platform default charset, so hashes agree only with text encoded
            // the same way.
            byte[] buffer = material.getBytes();
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(buffer);
                // The 32-byte digest becomes 64 hex characters.
                return CheckUtil.bytesToHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Null or empty input and a missing algorithm both give null.
        return null;
    }

    private static Cipher createCipher(String secrete, int mode)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec("abcdefghijklmnop".getBytes());
        // The key bytes come straight from the string: 16 bytes gives AES-128, and a length AES
        // does not accept makes init throw InvalidKeyException.
        SecretKeySpec sks = new SecretKeySpec(secrete.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, sks, iv);
        return cipher;
    }

    public static byte[] encryptBytes(byte[] content)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher("abcdefghijklmnop", Cipher.ENCRYPT_MODE);
        // Padding rounds the output up to the next multiple of 16 bytes, so a 16-byte input
        // becomes 32 bytes.
        return cipher.doFinal(content);
    }

    public static String encryptString(String source) {
        // Blank input, including the text "null", is returned as given without encryption.
        String result = source;
        if (!CheckUtil.isBlank(source)) {
            try {
                // NO_WRAP keeps the Base64 on one line with no trailing newline, and decryptString
                // decodes with the same flag.
                result = new String(Base64.encode(encryptBytes(source.getBytes()), Base64.NO_WRAP));
            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public static byte[] decryptBytes(byte[] content)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher("abcdefghijklmnop", Cipher.DECRYPT_MODE);
        return cipher.doFinal(content);
    }

    public static String decryptString(String source) {
        String result = source;
        if (!CheckUtil.isBlank(source)) {
            try {
                // Input that is not Base64 of such ciphertext fails to decode or unpad and yields
                // null; the plaintext is rebuilt with the default charset, matching encryptString.
                result = new String(decryptBytes(Base64.decode(source, Base64.NO_WRAP)));
            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }
        }
        return result;
    }
}
