/*
 * Robolectric tests of SESCyrpto's RSA signature checks. Before each test a fresh 2048-bit key
 * pair signs a fixed byte array with SHA1withRSA, and the public key's exponent and modulus are
 * passed as Base64 text, the form SESCyrpto takes them in. The tests then check acceptance for the
 * matching key and rejection for altered data, another key's signature and malformed Base64.
 */
package io.prirevo.sesclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

@RunWith(RobolectricTestRunner.class)
public class SESCyrptoTest {

    private final byte[] data = "signed data".getBytes();
    private KeyPair keyPair;
    private String exponent;
    private String modulus;
    private String signature;

    @Before
    public void signData() throws Exception {
        keyPair = newKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // Exponent and modulus are the Base64 of BigInteger.toByteArray, the two's-complement
        // big-endian form, which may carry a leading zero byte.
        exponent = Base64.encodeToString(publicKey.getPublicExponent().toByteArray(), Base64.DEFAULT);
        modulus = Base64.encodeToString(publicKey.getModulus().toByteArray(), Base64.DEFAULT);
        signature = Base64.encodeToString(sign(keyPair, data), Base64.DEFAULT);
    }

    @Test
    public void acceptsSignatureOfGivenKey() throws Exception {
        // ValidateKey takes the signature and data as raw bytes, while ValidateKeyData takes all
        // four values as Base64 text.
        assertTrue(SESCyrpto.ValidateKey(exponent, modulus, Base64.decode(signature, Base64.DEFAULT), data));
        assertTrue(SESCyrpto.ValidateKeyData(exponent, modulus, signature, Base64.encodeToString(data, Base64.DEFAULT)));
    }

    @Test
    public void rejectsAlteredDataOtherKeyAndMalformedBase64() throws Exception {
        // A signature from a newly generated key over the same data must not verify under the
        // first key.
        String otherSignature = Base64.encodeToString(sign(newKeyPair(), data), Base64.DEFAULT);
        String alteredData = Base64.encodeToString("signed dato".getBytes(), Base64.DEFAULT);
        String encodedData = Base64.encodeToString(data, Base64.DEFAULT);

        assertFalse(SESCyrpto.ValidateKeyData(exponent, modulus, signature, alteredData));
        assertFalse(SESCyrpto.ValidateKeyData(exponent, modulus, otherSignature, encodedData));
        // Malformed Base64 yields false instead of an exception, both for the signature and for
        // the modulus.
        assertFalse(SESCyrpto.ValidateKeyData(exponent, modulus, "not*base64!", encodedData));
        assertFalse(SESCyrpto.ValidateKey(exponent, "not*base64!", Base64.decode(signature, Base64.DEFAULT), data));
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static byte[] sign(KeyPair keyPair, byte[] data) throws Exception {
        // The matching-key test passes only if this scheme agrees with the one SESCyrpto verifies
        // with.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(data);
        return signer.sign();
    }
}
