/*
 * Checks IAPSecurity.verifySignature with a freshly generated 2048-bit RSA key pair. Purchase JSON
 * is signed with SHA1withRSA, and both the signature and the public key are passed as Base64 text.
 * The signed data must verify, while changed data, an empty signature or a key string that does
 * not decode to a key must all give false rather than throw.
 */
package com.veldatro.plugins.iap.verification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class IAPSecurityTest {

    @Test
    public void signedDataPassesAndChangedDataFails() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_pack\",\"purchaseToken\":\"tok-1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(IAPSecurity.verifySignature(publicKey, data, signature));
        // Swapping one product id in the JSON is enough to make the same signature fail.
        assertFalse(IAPSecurity.verifySignature(publicKey, data.replace("gem_pack", "gem_chest"), signature));
        assertFalse(IAPSecurity.verifySignature(publicKey, data, ""));
        assertFalse(IAPSecurity.verifySignature("not a key", data, signature));
    }
}
