/*
 * Checks an RSA signature made with SHA-1 over given bytes, building the public key from a Base64
 * exponent and a Base64 modulus. ValidateKeyData decodes Base64 signature and data strings and
 * passes the bytes to ValidateKey; any failure on either path yields false instead of an
 * exception.
 */
package io.prirevo.sesclient;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.RSAPublicKeySpec;

class SESCyrpto {

    static public boolean ValidateKey(String key, String base64encodedModules, byte[] signature, byte[] data) {
        try {
            // The key argument supplies the public exponent; the modulus comes from the second
            // argument.
            byte[] _exponent = Base64.decode(key.trim(), Base64.DEFAULT);

            byte[] module = Base64.decode(base64encodedModules.trim(), Base64.DEFAULT);

            // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a leading byte of
            // 0x80 or more does not make the value negative.
            BigInteger modules = new BigInteger(1, module);
            BigInteger exponent = new BigInteger(1, _exponent);

            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modules, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            Signature sign = Signature.getInstance("SHA1withRSA");
            sign.initVerify(publicKey);
            sign.update(data);
            return sign.verify(signature);
        } catch (SignatureException ex) {
            SESClient.getLogger().log("WTF",
                    "SESCyrpto error : " + ex.getMessage(),
                    Logger.LOGTYPE.WTF);
        } catch (Exception ex) {
        }
        return false;

    }

    static public boolean ValidateKeyData(String key, String base64encodedModules, String effectedSignature,
            String effectedData) {
        try {
            byte[] signature = Base64.decode(effectedSignature.trim(), Base64.DEFAULT);
            byte[] data = Base64.decode(effectedData.trim(), Base64.DEFAULT);
            return ValidateKey(key, base64encodedModules, signature, data);
        } catch (Exception ex) {
        }
        return false;
    }

}
