/*
 * Checks that a string was signed by the holder of an RSA key. verifySignature rejects any null or
 * empty argument, decodes the Base64 X.509 public key, and then checks the Base64 signature over
 * the data with SHA1withRSA. Every failure is logged through IAPUtil and reported as false, never
 * thrown.
 */
package com.veldatro.plugins.iap.verification;

import android.util.Base64;

import com.veldatro.plugins.iap.IAPUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class IAPSecurity {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    //Generate the PublicKey from the base64 key
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        PublicKey publicKey = null;
        try {
            // The key text must be Base64 of an X.509 encoded key; a bad decode or key spec is
            // logged and null is returned to the caller.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            IAPUtil.printLog("IAPSecurity.generatePublicKey()->>Error: " + e.getMessage());
        }
        return publicKey;
    }

    private static boolean verify(PublicKey key, String signedData, String signature) {
        boolean verified = false;
        byte[] signatureBytes;

        try {
            //Base64 decode the signature
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            IAPUtil.printLog("IAPSecurity.verify()->>Error: " + e.getMessage());
            // An undecodable signature returns at once, before any Signature object is made.
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // getBytes() uses the platform default charset, so the data must be encoded the same
            // way it was when it was signed.
            sig.update(signedData.getBytes());

            //Check if the signature matches
            verified = sig.verify(signatureBytes);

            if (!verified) {
                IAPUtil.printLog("IAPSecurity.verify()->>Verification Failed");
            }
        } catch (Exception e) {
            IAPUtil.printLog("IAPSecurity.verify()->>Error: " + e.getMessage());
        }
        // Any exception from setting up or running the check is logged and leaves verified at its
        // initial false.
        return verified;
    }

    public static boolean verifySignature(String key, String signedData, String signature) {
        // Empty strings count as missing, so an empty signature fails here without reaching the
        // crypto code.
        if (key == null || key.isEmpty() || signedData == null || signedData.isEmpty() || signature == null || signature.isEmpty()) {
            IAPUtil.printLog("IAPSecurity.verifySignature()->> Missing Data");
            return false;
        }
        return verify(generatePublicKey(key), signedData, signature);
    }
}
