package com.veldatro.plugins.utilities;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Common purpose calss to encript and decript information
 */
public class CryptographyUtils {
    public static final String TAG = "Crypto Utils";

    // encoding format
    public static final String ENCODING_FORMAT = "UTF-8";

    private static final String TRANSFORMATION_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
    private static final String TRANSFORMATION_ZERO_PADDING = "AES/CBC/ZeroBytePadding";

    private static final String ALGO_AES = "AES";

    /**
     * encrypts the data using give key and vector value
     *
     * @param data
     *            : string key to be encrypted
     * @param key
     *            : key to use to encrypt
     * @param iv
     *            : init vector to be used for advanced encryption
     * @return encrypted key , return null if problem occurred while encrypting
     */

    public static String encryptData(String data, String key, String iv) {
        return encryptData(data, key, iv, TRANSFORMATION_PKCS5_PADDING, ALGO_AES);
    }

    /**
     * The cipher uses the transformation passed in, but the key spec is always built with
     * ALGO_AES, whatever algorithm holds.
     */
    public static String encryptData(String data, String key, String iv, String transformation, String algorithm) {

        Cipher cipher;
        String encKey = null;

        try {
            cipher = Cipher.getInstance(transformation);
            // Key and IV are the raw UTF-8 bytes of the strings. AES accepts 16, 24 or 32 byte
            // keys and CBC needs a 16 byte IV, so a 16-character ASCII key gives AES-128. Any
            // other length makes init throw, and null is returned.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(ENCODING_FORMAT), ALGO_AES);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(ENCODING_FORMAT));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] EncryptedDataBytes = cipher.doFinal(data.getBytes(ENCODING_FORMAT));

            // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline.
            // Base64.decode in decryptData accepts this.
            encKey = Base64.encodeToString(EncryptedDataBytes, Base64.DEFAULT);
            RGPluginsLog.d("Encrypted Data: " + encKey);

        } catch (Exception e) {
            RGPluginsLog.e(e.getMessage());
        }
        return encKey;
    }

    /**
     * decrypts the data using give key and vector value
     *
     * @param data
     *            : string key to be decrypted
     * @param key
     *            : key to use to decrypt
     * @param iv
     *            : init vector to be used for advanced decryption
     * @return decrpyted key , return null if problem occurred while decypting
     */

    public static String decryptData(String data, String key, String iv, String algorithm, String transformation) {

        // Bad Base64, a wrong key or IV length, or bad padding is logged and gives null. Data must
        // come from the same key, IV and transformation.
        byte[] EncryptedKeyBytes;
        Cipher cipher;
        String decKey = null;
        try {
            EncryptedKeyBytes = Base64.decode(data, Base64.DEFAULT);
            cipher = Cipher.getInstance(transformation);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(ENCODING_FORMAT), algorithm);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(ENCODING_FORMAT));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] decryptedDataBytes = cipher.doFinal(EncryptedKeyBytes);

            // With no charset given, the platform default is used, which is UTF-8 on Android and
            // matches how encryptData encodes.
            decKey = new String(decryptedDataBytes);
            RGPluginsLog.d("Data decrypted");

        } catch (Exception e) {
            RGPluginsLog.e(e.getMessage());
        }
        return decKey;
    }

    public static String decryptDataPKCS5Padding(String data, String key, String iv) {
        return decryptData(data, key, iv, ALGO_AES, TRANSFORMATION_PKCS5_PADDING);
    }

    public static String decryptDataZeroBytePadding(String data, String key, String iv) {
        // Zero-byte padding strips trailing zero bytes, so plaintext that itself ends in zero
        // bytes loses them. If the provider lacks this transformation, getInstance throws and the
        // result is null.
        return decryptData(data, key, iv, ALGO_AES, TRANSFORMATION_ZERO_PADDING);
    }

}
