/*
 * Round-trips a small JSON string through the cryptography helpers with a fixed 16-character key
 * and IV. The ciphertext must differ from the plain text, decrypt back with the same key and not
 * with a different key. A key of the wrong length makes encryption return null.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptographyUtilsTest {

    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptedDataDecryptsWithTheSameKeyOnly() {
        String secret = CryptographyUtils.encryptData("{\"coins\":500}", KEY, IV);
        assertNotEquals("{\"coins\":500}", secret);
        assertEquals("{\"coins\":500}", CryptographyUtils.decryptDataPKCS5Padding(secret, KEY, IV));
        assertNotEquals("{\"coins\":500}", CryptographyUtils.decryptDataPKCS5Padding(secret, "abcdef0123456789", IV));
    }

    @Test
    public void badKeyLengthGivesNull() {
        assertNull(CryptographyUtils.encryptData("data", "short", IV));
    }
}
