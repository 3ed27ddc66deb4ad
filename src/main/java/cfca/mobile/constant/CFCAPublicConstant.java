/*
 * Holds the fixed options and result codes shared with the native crypto layer. Each enum maps a
 * choice to the int code that SCAP passes to native calls through code(). The error constants are
 * the codes that native results are checked against. SUBJECT is the distinguished name used when a
 * certificate request is generated.
 */
package cfca.mobile.constant;

/**
 * Has only static members; the private constructor keeps it from being instantiated.
 */
public final class CFCAPublicConstant {
    private CFCAPublicConstant() {
        // do nothing
    }

    /**
     * The code is the algorithm argument of the native envelope encryption call.
     */
    public enum SYMMETRIC_ALGORITHM {
        ALG_DES3CBC(0), ALG_RC4(1);
        private final int code;

        SYMMETRIC_ALGORITHM(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }
    }

    /**
     * SCAP compares a certificate's usage against these values and allows signing only for
     * USAGE_SIGN and USAGE_SIGN_AND_ENCRYPT.
     */
    public enum KEY_USAGE {
        USAGE_NONE(0),
        USAGE_SIGN(1),
        USAGE_ENCRYPT(2),
        USAGE_SIGN_AND_ENCRYPT(3);
        private final int code;

        KEY_USAGE(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }
    }

    /**
     * The code is the key type argument when a certificate request is created.
     */
    public enum CERT_TYPE {
        CERT_RSA1024(0),
        CERT_RSA2048(1),
        CERT_SM2(2);

        private final int code;

        CERT_TYPE(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }
    }

    /**
     * Unlike the other enums here, the codes start at 1; SINGLE_CERT is the default when no system
     * is given.
     */
    public enum CERT_SYS {
        SINGLE_CERT(1),
        DUAL_CERT(2);

        private final int code;

        CERT_SYS(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }
    }

    /**
     * The code picks the signature encoding in both the message-signing and hash-signing native
     * calls.
     */
    public enum SIGN_FORMAT {
        SIGN_PKCS1(0),
        SIGN_PKCS7_A(1),
        SIGN_PKCS7_D(2);

        private final int code;

        SIGN_FORMAT(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }
    }

    /**
     * All three are valid for signing, but timestamp requests accept only HASH_SHA1 and
     * HASH_SHA256.
     */
    public enum HASH_TYPE {
        HASH_SHA1(0),
        HASH_SHA256(1),
        HASH_SM3(2);

        private final int code;

        HASH_TYPE(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }
    }


    /**
     * All error codes share the 0x2002 prefix and are grouped by the next-to-last hex digit: 0x0_
     * for file and system errors, 0x1_ for kernel crypto failures, and 0x2_ and 0x3_ for argument,
     * certificate, device and format errors.
     */
    public static final int FILE_OPEN_ERROR = 0x20020002;     //文件打开错误

    public static final int MALLOC_ERROR = 0x20020001;     //内存分配失败

    public static final int FILE_WRITE_ERROR = 0x20020003;     //文件写错误

    public static final int FILE_READ_ERROR = 0x20020004;     //文件读错误

    public static final int SYSTEM_CALL_ERROR = 0x20020005;     //系统调用错误

    public static final int FILE_REMOVE_ERROR = 0x20020006;     //文件删除错误


    public static final int SMKERNEL_SHA1_ERROR = 0x20020011;     //SHA1摘要错误

    public static final int SMKERNEL_SHA256_ERROR = 0x20020012;     //SHA256摘要错误

    public static final int SMKERNEL_SIGN_PKCS1_ERROR = 0x20020013;    //PKCS1签名失败

    public static final int SMKERNEL_SIGN_ENCODE_PKCS7_ERROR = 0x20020014;    //PKCS7签名失败

    public static final int SMKERNEL_ENVELOPE_ENCRYPT_ERROR = 0x20020015;    //数字信封加密失败

    public static final int SMKERNEL_ENVELOPE_DECRYPT_ERROR = 0x20020016;    //数字信封解密失败

    public static final int SMKERNEL_GENERATEKEYPAIR_ERROR = 0x20020017;    //产生密钥失败

    public static final int SMKERNEL_GENERATEP10_ERROR = 0x20020018;    //产生P10请求失败


    public static final int PARAMETER_ERROR = 0x20020021;     //参数错误

    public static final int PASSWORD_ERROR = 0x20020022;     //密码错误

    public static final int CERTIFICATE_ERROR = 0x20020023;     //证书解析错误

    public static final int CERTIFICATE_NOT_MATCH_ERROR = 0x20020024;     //私钥与公钥不是同一密钥对错误

    public static final int INNER_ERROR = 0x20020025;     //内部错误

    public static final int CERTIFICATE_KEYUSAGE_ERROR = 0x20020026;     //证书用途不匹配

    public static final int DEVICE_IDENT_CALLBACK_NULL_ERROR = 0x20020027;    //设备指纹回调异常

    public static final int DEVICE_IDENT_CALLBACK_INVALID_ERROR = 0x20020028;    //无效的设备指纹

    public static final int DEVICE_ID_NOT_MATCH_ERROR = 0x20020029;         //设备ID不匹配

    /**
     * Declared ahead of 0x20020030, so source order does not follow numeric order here.
     */
    public static final int PKCS7_SIGNATURE_FORMAT_ERROR = 0x20020031;      //PKCS7格式签名错误

    public static final int TIMESTAMP_RESP_FORMAT_ERROR = 0x20020030;       //时间戳格式错误

    /**
     * Passed unchanged as the subject name of every certificate request; callers cannot supply
     * their own.
     */
    public static final String SUBJECT = "CN=CFCA@Mobile@Android@1.0,OU=Customers,O=CFCA,C=CN";
}
