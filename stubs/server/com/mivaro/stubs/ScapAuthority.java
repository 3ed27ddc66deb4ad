package com.mivaro.stubs;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

/**
 * The pay and transfer stand-ins' certificate issuer (the CFCA certificates that the SDKs install): it
 * issues the certificate that a device's PKCS#10 request asks for, with the serial number that the apply
 * gave, signed with a key of its own (made at first use), and checks a payment's PKCS#1 signature
 * against the certificate that it issued. BouncyCastle does the ASN.1, java.security the crypto.
 */
final class ScapAuthority {
    private static final X500Name ISSUER = new X500Name("CN=Local Pay Stand-in CA,O=Mivaro,C=CN");
    private static KeyPair keyPair;

    private ScapAuthority() {
    }

    private static synchronized KeyPair keyPair() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    /** A serial number for a new certificate, in the hex form that the SDKs compare. */
    static String newSerial() {
        return new BigInteger(63, new java.security.SecureRandom()).toString(16);
    }

    /** The certificate (Base64 DER) for a Base64 PKCS#10 request whose own signature holds, or null. */
    static String issue(String pkcs10, String serial) {
        try {
            JcaPKCS10CertificationRequest request = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(pkcs10));
            if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getSubjectPublicKeyInfo()))) {
                return null;
            }
            long now = System.currentTimeMillis();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(ISSUER, new BigInteger(serial, 16),
                    new Date(now - 60_000L), new Date(now + 2 * 365 * 86_400_000L), request.getSubject(), request.getPublicKey())
                    .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair().getPrivate())).getEncoded();
            return Base64.getEncoder().encodeToString(der);
        } catch (Exception e) {
            return null;
        }
    }

    /** The serial number of an issued certificate (Base64 DER) as the cashier lists it; none for null. */
    static JSONArray serials(String certificate) throws Exception {
        return certificate == null ? new JSONArray() : new JSONArray().put(read(certificate).getSerialNumber().toString(16));
    }

    private static X509Certificate read(String certificate) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certificate)));
    }

    /** Whether certSign {sn, signData, signValue} is signed with the key of this issued certificate (Base64 DER). */
    static boolean verify(String certificate, JSONObject certSign) {
        if (certificate == null || certificate.isEmpty() || certSign == null) {
            return false;
        }
        try {
            X509Certificate cert = read(certificate);
            cert.verify(keyPair().getPublic());
            if (!cert.getSerialNumber().toString(16).equals(certSign.optString("sn"))) {
                return false;
            }
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(cert.getPublicKey());
            signature.update(certSign.optString("signData").getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(certSign.optString("signValue")));
        } catch (Exception e) {
            return false;
        }
    }
}
