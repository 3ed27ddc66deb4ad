/*
 * Wraps the SCAP certificate store so that callers get plain results instead of a CodeException.
 * The methods that generate, import, delete or sign each fetch SCAP.getInstance(context), catch
 * CodeException, log it through Logger and return null or false. findCertificateBySerialNumber
 * turns a serial number into the CFCACertificate that deleteCertificate and signHashData pass to
 * SCAP. It does not catch exceptions itself.
 */
package com.mivaro.mobile.paysdk.kernel.e.cert;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.SCAP;

import com.mivaro.mobile.paysdk.kernel.digest.DigestUtil;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;

/**
 * 证书工具类
 */
public final class CertificateUtil {

    /**
     * 生成证书请求文件
     *
     * @param context      上下文
     * @param p10Name      p10文件名
     * @param certType     证书类型
     * @param hashTypeCons 证书体系
     * @return p10请求字段
     */
    public static String generateCertRequest(Context context,
                                             String p10Name,
                                             CFCAPublicConstant.CERT_TYPE certType,
                                             CFCAPublicConstant.CERT_SYS hashTypeCons) {
        // Stays null when generateCertReq throws, so a null return is the only sign that no
        // request was produced.
        String p10Sign = null;
        try {
            p10Sign = SCAP.getInstance(context).generateCertReq(certType,
                    p10Name, hashTypeCons);
        } catch (CodeException e) {
            Logger.logError(e);
        }
        return p10Sign;
    }

    /**
     * 导入双证书
     *
     * @param context    上下文
     * @param signCert   签名证书
     * @param encCert    加密证书
     * @param encKeyData 加密证书密钥数据
     * @return true：导入成功；false：失败
     */
    public static boolean importDoubleCertificate(Context context,
                                                  String signCert,
                                                  String encCert,
                                                  String encKeyData) {
        // Becomes true only after the SCAP import returns without throwing; a CodeException leaves
        // it false.
        boolean result = false;
        try {
            SCAP.getInstance(context).importDoubleCertificate(signCert,
                    encCert,
                    encKeyData);
            result = true;
        } catch (CodeException e) {
            Logger.logError(e);
        }
        return result;
    }

    /**
     * 导入证书
     *
     * @param context             上下文
     * @param encryptedSessionKey 待导入的证书
     * @return true：导入成功；false：失败
     */
    public static boolean importCertificate(Context context, String encryptedSessionKey) {
        // Same pattern as the double import: true only if importCertificate did not throw.
        boolean result = false;
        try {
            SCAP.getInstance(context).importCertificate(encryptedSessionKey);
            result = true;
        } catch (CodeException e) {
            Logger.logError(e);
        }
        return result;
    }

    /**
     * 删除证书
     *
     * @param context      上下文
     * @param serialNumber 证书序列号
     * @return true：删除成功；false：删除失败
     */
    public static boolean deleteCertificate(Context context, String serialNumber) {
        boolean result = false;
        // The lookup runs before any store call, so an unknown serial number returns false without
        // touching the store, just like a failed delete.
        CFCACertificate cfcaCertificate = findCertificateBySerialNumber(context, serialNumber);
        if (cfcaCertificate != null) {
            try {
                SCAP.getInstance(context).deleteCertificate(cfcaCertificate);
                result = true;
            } catch (CodeException e) {
                Logger.logError(e);
            }
        }
        return result;
    }

    /**
     * 删除全部证书
     *
     * @param context 上下文
     * @return true：删除成功；false：删除失败
     */
    public static boolean deleteAllCertificates(Context context) {
        // A single SCAP call clears every stored certificate, with no filter by serial number.
        boolean result = false;
        try {
            SCAP.getInstance(context).deleteAllCertificate();
            result = true;
        } catch (CodeException e) {
            Logger.logError(e);
        }
        return result;
    }

    /**
     * 签名数据摘要
     *
     * @param context      上下文
     * @param pin          传给签名接口的第一个参数
     * @param plainText    要签名的数据
     * @param serialNumber 证书序列号
     * @return 签名结果，失败返回null
     */
    public static String signHashData(Context context,
                                      String pin,
                                      String plainText,
                                      String serialNumber,
                                      CFCAPublicConstant.HASH_TYPE hashType,
                                      CFCAPublicConstant.SIGN_FORMAT signFormat) {
        // The certificate is looked up first and handed to SCAP as the signing certificate for the
        // digest computed below.
        CFCACertificate clientCert = findCertificateBySerialNumber(context, serialNumber);
        String ret = null;
        byte[] hashData = null;
        // The digest is computed locally and chosen by hashType: HASH_SHA1 maps to "SHA1" and
        // HASH_SHA256 maps to "SHA256". Any other value, including null, falls through to "SM3".
        // The same hashType is also passed to SCAP alongside the digest.
        if (hashType == CFCAPublicConstant.HASH_TYPE.HASH_SHA1) {
            hashData = DigestUtil.digest(plainText, "SHA1");
        } else if (hashType == CFCAPublicConstant.HASH_TYPE.HASH_SHA256) {
            hashData = DigestUtil.digest(plainText, "SHA256");
        } else {
            hashData = DigestUtil.digest(plainText, "SM3");
        }
        try {
            // pin is the first argument. A CodeException skips the Base64 step and leaves ret
            // null.
            byte[] signedData = SCAP.getInstance(context).signHashData(pin, hashData, hashType, signFormat, clientCert);
            // 签名结果经Base64编码后返回
            ret = Base64.encodeToString(signedData, Base64.NO_WRAP);
        } catch (CodeException e) {
            Logger.logError(e);
        }
        return ret;
    }

    /**
     * 按序列号查找证书
     *
     * @param context      上下文
     * @param serialNumber 证书序列号
     * @return 证书对象，未找到返回null
     */
    public static CFCACertificate findCertificateBySerialNumber(Context context, String serialNumber) {
        // Linear scan with the first match winning, so with duplicate serial numbers the earliest
        // certificate that getCertificates returns is used. A null serialNumber matches nothing,
        // because equals(null) is false.
        for (CFCACertificate cert : SCAP.getInstance(context).getCertificates()) {
            if (cert.getSerialNumber().equals(serialNumber)) {
                return cert;
            }
        }
        return null;
    }

}
