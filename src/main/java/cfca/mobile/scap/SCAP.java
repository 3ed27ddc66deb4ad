/*
 * Exposes certificate management, signing, digital envelopes and timestamps through one
 * process-wide instance backed by NativeCrypto. Most public methods follow the same path: check
 * arguments, Base64-decode string inputs, call the native method, turn a failing error code into a
 * CodeException through CFCAUtil.checkResultCode, and return raw or Base64-encoded bytes. A cached
 * certificate list is rebuilt from the native store after each import and delete, and on first
 * creation. The cached list is guarded by synchronized(this), and getCertificates hands out copies
 * of it.
 */
package cfca.mobile.scap;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.constant.CFCAUtil;
import cfca.mobile.exception.CodeException;
import cfca.mobile.exception.JniResult;
import cfca.mobile.scap.impl.CFCACertificateImpl;

import java.util.ArrayList;
import java.util.List;

public class SCAP {

    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards.
     */
    private static SCAP instance;
    private final NativeCrypto crypto;
    private final Context context;
    /**
     * Guarded by this instance's lock and refilled in place by updateCertificates; callers see
     * only copies.
     */
    private List<CFCACertificate> mCFCACertificates = new ArrayList<CFCACertificate>();

    private SCAP(Context context) {
        // The application context is stored, so passing an Activity does not keep that Activity
        // referenced.
        this.context = context.getApplicationContext();
        crypto = new NativeCrypto(this.context);
    }

    /**
     * A fixed string that does not come from the native libraries.
     */
    public static String getVersion() {
        return "3.6.0.3";
    }

    public static synchronized SCAP getInstance(Context acontext) {

        // A null context is rejected only before the first instance exists; after that the
        // argument is ignored, including a non-null one.
        if (acontext == null && instance == null) {
            throw new NullPointerException("Context must not be null when initializing");
        }

        if (instance == null) {
            // The instance is assigned before the certificate load. If that load fails, the
            // RuntimeException reaches this caller, but later calls return the existing instance
            // without reloading.
            instance = new SCAP(acontext);
            try {
                instance.updateCertificates();
            } catch (CodeException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }


    public List<CFCACertificate> getCertificates() {
        synchronized (this) {
            List<CFCACertificate> certList = new ArrayList<CFCACertificate>();
            // Returns a snapshot, so later imports or deletes do not change a list a caller
            // already holds.
            certList.addAll(mCFCACertificates);
            return certList;
        }
    }

    public String generateCertReq(CFCAPublicConstant.CERT_TYPE certType, String pinCode) throws CodeException {
        // Defaults to a single-certificate system.
        return generateCertReq(certType, pinCode, CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
    }

    public String generateCertReq(CFCAPublicConstant.CERT_TYPE certType, String pinCode, CFCAPublicConstant.CERT_SYS certSys) throws CodeException {
        CFCAUtil.checkNotNull(pinCode, "Parameter pinCode must not be null");
        CFCAUtil.checkNotNull(certType, "Parameter certType must not be null");
        CFCAUtil.checkNotNull(certSys, "Parameter certSys must not be null");
        // The subject name is always the fixed SUBJECT constant; only the PIN and the key type and
        // system codes vary.
        JniResult result = crypto.createP10Request(CFCAPublicConstant.SUBJECT, pinCode, certType.code(), certSys.code());
        // The error code is narrowed to int for the check, and the message shows it in hex.
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "createP10Request failed: " + Long.toHexString(result.getErrorCode()));
        // NO_WRAP yields one line of Base64 with no line breaks.
        return Base64.encodeToString(result.getByteResult(), Base64.NO_WRAP);
    }

    public void importCertificate(String strCert) throws CodeException {
        CFCAUtil.checkNotNull(strCert, "Parameter strCert must not be null");
        byte[] arry = Base64.decode(strCert, Base64.NO_WRAP);
        JniResult result = crypto.importCert(arry);
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "importCert failed: " + Long.toHexString(result.getErrorCode()));
        // The list is refreshed only after a successful import; a failing code throws first and
        // leaves it unchanged.
        updateCertificates();
    }

    public void importDoubleCertificate(String strSignCert, String strEncryptCert, String strPri) throws CodeException {
        CFCAUtil.checkNotNull(strSignCert, "Parameter strSignCert must not be null");
        CFCAUtil.checkNotNull(strEncryptCert, "Parameter strEncryptCert must not be null");
        CFCAUtil.checkNotNull(strPri, "Parameter strPri must not be null");
        // Commas are removed before decoding, e.g. "QUJD,REVG" becomes "QUJDREVG". The private key
        // string is passed on as given, without decoding.
        strSignCert = strSignCert.replace(",", "");
        strEncryptCert = strEncryptCert.replace(",", "");
        byte[] arry1 = Base64.decode(strSignCert, Base64.NO_WRAP);
        byte[] arry2 = Base64.decode(strEncryptCert, Base64.NO_WRAP);

        JniResult result = crypto.importDoubleCert(arry1, arry2, strPri);
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "importDoubleCert failed: " + Long.toHexString(result.getErrorCode()));
        updateCertificates();
    }


    public void deleteCertificate(CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        // The certificate is identified to the native store by its DER bytes.
        JniResult result = crypto.deleteCert(cert.getDercode());
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "deleteCertificate failed: " + Long.toHexString(result.getErrorCode()));
        updateCertificates();
    }

    public void deleteAllCertificate() throws CodeException {
        JniResult result = crypto.deleteAllCert();
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "deleteAllCertificate failed: " + Integer.toHexString((int) result.getErrorCode()));
        updateCertificates();
    }

    public void changePin(String oldPinCode, String newPinCode, CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        CFCAUtil.checkNotNull(oldPinCode, "Parameter oldPinCode must not be null");
        CFCAUtil.checkNotNull(newPinCode, "Parameter newPinCode must not be null");
        JniResult result = crypto.changePwd(oldPinCode, newPinCode, cert.getDercode());
        // A PIN change does not touch the cached certificate list.
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "changePin failed: " + Long.toHexString(result.getErrorCode()));
    }

    public byte[] signMessage(String pinCode, byte[] srcData, CFCAPublicConstant.HASH_TYPE hashType,
                              CFCAPublicConstant.SIGN_FORMAT signType, CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(pinCode, "Parameter pinCode must not be null");
        CFCAUtil.checkNotNull(srcData, "Parameter srcData must not be null");
        CFCAUtil.checkNotNull(hashType, "Parameter hashType must not be null");
        CFCAUtil.checkNotNull(signType, "Parameter signType must not be null");
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        // Rejected before any native call unless the certificate can sign; USAGE_ENCRYPT and
        // USAGE_NONE fail here.
        CFCAUtil.checkArgument(cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT
                || cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN,
                "Certificate key usage can not support sign");

        JniResult result = crypto.signMsg(pinCode, srcData, hashType.code(), signType.code(), cert.getDercode());
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "signMessage failed: " + Integer.toHexString((int) result.getErrorCode()));
        // Returns raw signature bytes, not Base64, unlike generateCertReq.
        return result.getByteResult();
    }


    /*
        参数：
        byte[] hashData：待签名数据的摘要
        签名成功之后，将返回相关的签名数据
        签名失败，将会抛出异常信息。
    * */
    public byte[] signHashData(String pinCode, byte[] hashData, CFCAPublicConstant.HASH_TYPE hashType, CFCAPublicConstant.SIGN_FORMAT signType, CFCACertificate cert) throws CodeException {
        CFCAUtil.checkNotNull(pinCode, "Parameter pinCode must not be null");
        CFCAUtil.checkNotNull(hashData, "Parameter srcData must not be null");
        CFCAUtil.checkNotNull(hashType, "Parameter hashType must not be null");
        CFCAUtil.checkNotNull(signType, "Parameter signType must not be null");
        CFCAUtil.checkNotNull(cert, "Parameter cert must not be null");
        // Same usage rule as signMessage; only the native entry point differs.
        CFCAUtil.checkArgument(cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN_AND_ENCRYPT
                || cert.getKeyUsage() == CFCAPublicConstant.KEY_USAGE.USAGE_SIGN, "Certificate key usage can not support sign");


        JniResult result = crypto.signHashData(pinCode, hashData, hashType.code(), signType.code(), cert.getDercode());
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "signMessage failed: " + Integer.toHexString((int) result.getErrorCode()));
        return result.getByteResult();
    }


    private void updateCertificates() throws CodeException {
        // The native listing comes first; if it fails, the cached list stays as it was.
        JniResult result = crypto.getAllCert();
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "getAllCert failed: " + Long.toHexString(result.getErrorCode()));
        // Clearing and refilling under the same lock that getCertificates uses means a reader
        // never sees a half-built list.
        synchronized (this) {
            mCFCACertificates.clear();
            for (byte[] bytCert : result.getListByte()) {
                mCFCACertificates.add(new CFCACertificateImpl(bytCert));
            }
        }
    }

    public String envelopeEncryptMessage(byte[] bytData, String strCert, CFCAPublicConstant.SYMMETRIC_ALGORITHM alg) throws CodeException {
        CFCAUtil.checkNotNull(bytData, "Parameter plaintext must not be null");
        CFCAUtil.checkNotNull(strCert, "Parameter certificate must not be null");
        CFCAUtil.checkNotNull(alg, "Parameter alg must not be null");
        // The recipient certificate arrives as Base64 and is decoded with the same NO_WRAP flag
        // used for output.
        byte[] bytCert = Base64.decode(strCert, Base64.NO_WRAP);
        JniResult result = crypto.envelopeEncryption(bytData, alg.code(), bytCert);
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "envelopeEncryptMessage failed: " + Long.toHexString(result.getErrorCode()));
        return Base64.encodeToString(result.getByteResult(), Base64.NO_WRAP);
    }

    public String envelopeDecryptMessage(String pin, String ciphertext, String strCert) throws CodeException {
        CFCAUtil.checkNotNull(pin, "Parameter pin must not be null");
        CFCAUtil.checkNotNull(strCert, "Parameter certificate must not be null");
        CFCAUtil.checkNotNull(ciphertext, "Parameter ciphertext must not be null");
        byte[] byteCipherText = Base64.decode(ciphertext, Base64.NO_WRAP);
        byte[] bytCert = Base64.decode(strCert, Base64.NO_WRAP);
        JniResult result = crypto.envelopeDecryption(pin, byteCipherText, bytCert);
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "envelopeDecryptMessage failed: " + Long.toHexString(result.getErrorCode()));
        // The recovered plaintext is returned Base64-encoded, not as a decoded string.
        return Base64.encodeToString(result.getByteResult(), Base64.NO_WRAP);
    }

    public byte[] generateTimestampReq(CFCAPublicConstant.HASH_TYPE hash, byte[] data) throws CodeException {
        CFCAUtil.checkNotNull(hash, "Parameter hash must not be null");
        CFCAUtil.checkNotNull(data, "Parameter data must not be null");
        // HASH_SM3 is rejected here even though other calls accept it.
        CFCAUtil.checkArgument(hash == CFCAPublicConstant.HASH_TYPE.HASH_SHA1 || hash == CFCAPublicConstant.HASH_TYPE.HASH_SHA256, "Hash type must be sha1 or sha256");

        JniResult result = crypto.generateTimestampReq(hash.code(), data);
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "generateTimestampReq failed: " + Long.toHexString(result.getErrorCode()));
        return result.getByteResult();
    }

    public byte[] updateTimestampInPKCS7Signature(byte[] p7SignedData, byte[] timestampResp) throws CodeException {
        CFCAUtil.checkNotNull(p7SignedData, "Parameter pkcs7Signature must not be null");
        CFCAUtil.checkNotNull(timestampResp, "Parameter timestampResp must not be null");
        // Both inputs and the result are raw bytes, with no Base64 step.
        JniResult result = crypto.updateTimestamp(p7SignedData, timestampResp);
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "updateTimestampInPKCS7Signature failed: " + Long.toHexString(result.getErrorCode()));
        return result.getByteResult();
    }

    public byte[] encodePKCS7SignatureWithTimestamp(final byte[] pkcs1Signature,
                                                    final byte[] certificate, final byte[] timestampResp, final byte[] src,
                                                    final boolean withSrc, CFCAPublicConstant.HASH_TYPE hash) throws CodeException {
        CFCAUtil.checkNotNull(pkcs1Signature, "Parameter pkcs1Signature must not be null");
        CFCAUtil.checkNotNull(certificate, "Parameter certificate must not be null");
        CFCAUtil.checkNotNull(timestampResp, "Parameter data must not be null");
        CFCAUtil.checkNotNull(hash, "Parameter hash must not be null");
        // src may be null only when withSrc is false; withSrc true with a null src fails the
        // check.
        CFCAUtil.checkArgument(withSrc ? (src != null) : true, "Parameter src must not be null while withSrc is true");
        // An empty signature throws the unchecked IllegalArgumentException rather than a
        // CodeException.
        if (pkcs1Signature.length == 0) {
            throw new IllegalArgumentException("Parameter pkcs1Signature must not be empty");
        }

        JniResult result = crypto.encodeP7WithTimestamp(pkcs1Signature, certificate, timestampResp, src, withSrc, hash.code());
        CFCAUtil.checkResultCode((int) result.getErrorCode(), "encodePKCS7SignatureWithTimestamp failed: " + Long.toHexString(result.getErrorCode()));
        return result.getByteResult();
    }


}
