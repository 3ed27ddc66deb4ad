/*
 * Stand-in for the CFCA SCAP SDK's certificate (a vendor SDK that no registry serves): an X.509 certificate read from
 * its DER bytes with java.security.
 */
package cfca.mobile.scap.impl;

import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

public class CFCACertificateImpl implements CFCACertificate {

    private final byte[] der;
    private final X509Certificate x509;

    public CFCACertificateImpl(byte[] der) {
        this.der = der;
        X509Certificate parsed = null;
        try {
            parsed = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (CertificateException e) {
            parsed = null;
        }
        this.x509 = parsed;
    }

    @Override
    public byte[] getDercode() {
        return der;
    }

    @Override
    public String getCertEncode() {
        return Base64.encodeToString(der, Base64.NO_WRAP);
    }

    @Override
    public String getSerialNumber() {
        return x509 == null ? "" : x509.getSerialNumber().toString(16);
    }

    @Override
    public String getIssuerDN() {
        return x509 == null ? "" : x509.getIssuerX500Principal().getName();
    }

    @Override
    public String getSubjectDN() {
        return x509 == null ? "" : x509.getSubjectX500Principal().getName();
    }

    @Override
    public String getSubjectCN() {
        for (String part : getSubjectDN().split(",")) {
            if (part.trim().startsWith("CN=")) {
                return part.trim().substring(3);
            }
        }
        return "";
    }

    @Override
    public Date getNotBefore() {
        return x509 == null ? null : x509.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        return x509 == null ? null : x509.getNotAfter();
    }

    @Override
    public CFCAPublicConstant.CERT_TYPE getCert() {
        String alg = x509 == null ? "" : x509.getPublicKey().getAlgorithm();
        if ("RSA".equals(alg)) {
            return ((java.security.interfaces.RSAPublicKey) x509.getPublicKey()).getModulus().bitLength() > 1024
                    ? CFCAPublicConstant.CERT_TYPE.CERT_RSA2048 : CFCAPublicConstant.CERT_TYPE.CERT_RSA1024;
        }
        return CFCAPublicConstant.CERT_TYPE.CERT_SM2;
    }

    @Override
    public CFCAPublicConstant.KEY_USAGE getKeyUsage() {
        boolean[] usage = x509 == null ? null : x509.getKeyUsage();
        if (usage == null) {
            return CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
        }
        boolean sign = usage[0];
        boolean encrypt = usage.length > 3 && (usage[2] || usage[3]);
        if (sign && encrypt) {
            return CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
        }
        return sign ? CFCAPublicConstant.KEY_USAGE.USAGE_SIGN
                : encrypt ? CFCAPublicConstant.KEY_USAGE.USAGE_ENCRYPT : CFCAPublicConstant.KEY_USAGE.USAGE_NONE;
    }
}
