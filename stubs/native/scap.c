/*
 * Stand-in for CFCA's SCAP native library, libSCAP (a vendor SDK that no registry serves), which the
 * SDK's binding cfca.mobile.scap.NativeCrypto loads. It has only the calls that SCAP's callers reach
 * (CertificateUtil, CertJsBridge): a certificate request, the import of its certificate, the list,
 * the deletes and a PKCS#1 signature of a hash. The crypto is Debian's libcrypto (OpenSSL): a new RSA
 * key pair per request, kept in the app's files folder (scap/<SHA-1 of its public key>.key) until its
 * certificate is imported beside it (.cer). The PINs the callers pass are neither decoded nor checked.
 * The build compiles it with gcc into target/native, which the tests' library path names.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

/* the error codes of cfca.mobile.constant.CFCAPublicConstant */
#define FILE_OPEN_ERROR 0x20020002
#define FILE_WRITE_ERROR 0x20020003
#define FILE_REMOVE_ERROR 0x20020006
#define SMKERNEL_SIGN_PKCS1_ERROR 0x20020013
#define SMKERNEL_GENERATEKEYPAIR_ERROR 0x20020017
#define SMKERNEL_GENERATEP10_ERROR 0x20020018
#define PARAMETER_ERROR 0x20020021
#define CERTIFICATE_ERROR 0x20020023
#define CERTIFICATE_NOT_MATCH_ERROR 0x20020024

static char store[4096];

/* a new cfca.mobile.exception.JniResult with the code and, where given, the bytes */
static jobject result(JNIEnv *env, long code, const unsigned char *bytes, int length) {
    jclass type = (*env)->FindClass(env, "cfca/mobile/exception/JniResult");
    jobject res = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    (*env)->SetLongField(env, res, (*env)->GetFieldID(env, type, "errorCode", "J"), code);
    if (bytes != NULL) {
        jbyteArray array = (*env)->NewByteArray(env, length);
        (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) bytes);
        (*env)->SetObjectField(env, res, (*env)->GetFieldID(env, type, "byteResult", "[B"), array);
    }
    return res;
}

/* the file of a key pair (by the SHA-1 of its public key) with the ending given */
static void path_of(EVP_PKEY *key, const char *ending, char *path) {
    unsigned char *der = NULL, md[EVP_MAX_MD_SIZE];
    unsigned int mdlen = 0;
    int len = i2d_PUBKEY(key, &der);
    EVP_Digest(der, len, md, &mdlen, EVP_sha1(), NULL);
    OPENSSL_free(der);
    int n = sprintf(path, "%s/", store);
    for (unsigned int i = 0; i < mdlen; i++) {
        n += sprintf(path + n, "%02x", md[i]);
    }
    strcat(path, ending);
}

static X509 *certificate(JNIEnv *env, jbyteArray bin) {
    if (bin == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, bin);
    jbyte *bytes = (*env)->GetByteArrayElements(env, bin, NULL);
    const unsigned char *p = (const unsigned char *) bytes;
    X509 *cert = d2i_X509(NULL, &p, len);
    (*env)->ReleaseByteArrayElements(env, bin, bytes, JNI_ABORT);
    return cert;
}

JNIEXPORT void JNICALL Java_cfca_mobile_scap_NativeCrypto_init(JNIEnv *env, jobject self, jobject context, jstring os) {
    jobject dir = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, context), "getFilesDir", "()Ljava/io/File;"));
    jstring path = (jstring) (*env)->CallObjectMethod(env, dir, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, dir), "getAbsolutePath", "()Ljava/lang/String;"));
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(store, sizeof store - 64, "%s/scap", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT jobject JNICALL Java_cfca_mobile_scap_NativeCrypto_createP10Request(JNIEnv *env, jobject self,
        jstring subject, jstring pwd, jint keyType, jint certSys) {
    if ((keyType != 0 && keyType != 1) || certSys != 1 || subject == NULL) {
        return result(env, PARAMETER_ERROR, NULL, 0);
    }
    EVP_PKEY *key = EVP_RSA_gen(keyType == 0 ? 1024 : 2048);
    if (key == NULL) {
        return result(env, SMKERNEL_GENERATEKEYPAIR_ERROR, NULL, 0);
    }
    /* the subject comes as RFC 2253 text, its last part first in the name */
    X509_REQ *req = X509_REQ_new();
    X509_NAME *name = X509_NAME_new();
    const char *chars = (*env)->GetStringUTFChars(env, subject, NULL);
    char *dn = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, subject, chars);
    for (long i = (long) strlen(dn); i >= 0; i--) {
        if (i == 0 || dn[i - 1] == ',') {
            char *eq = strchr(dn + i, '=');
            if (eq != NULL) {
                *eq = 0;
                X509_NAME_add_entry_by_txt(name, dn + i, MBSTRING_UTF8, (unsigned char *) eq + 1, -1, -1, 0);
            }
            if (i > 0) {
                dn[i - 1] = 0;
            }
        }
    }
    free(dn);
    X509_REQ_set_version(req, 0);
    X509_REQ_set_subject_name(req, name);
    X509_REQ_set_pubkey(req, key);
    unsigned char *der = NULL;
    int len = X509_REQ_sign(req, key, EVP_sha256()) > 0 ? i2d_X509_REQ(req, &der) : -1;
    jobject res;
    char path[4200];
    mkdir(store, 0700);
    path_of(key, ".key", path);
    FILE *file = len > 0 ? fopen(path, "w") : NULL;
    if (len <= 0) {
        res = result(env, SMKERNEL_GENERATEP10_ERROR, NULL, 0);
    } else if (file == NULL || !PEM_write_PrivateKey(file, key, NULL, NULL, 0, NULL, NULL)) {
        res = result(env, FILE_WRITE_ERROR, NULL, 0);
    } else {
        res = result(env, 0, der, len);
    }
    if (file != NULL) {
        fclose(file);
    }
    OPENSSL_free(der);
    X509_NAME_free(name);
    X509_REQ_free(req);
    EVP_PKEY_free(key);
    return res;
}

JNIEXPORT jobject JNICALL Java_cfca_mobile_scap_NativeCrypto_importCert(JNIEnv *env, jobject self, jbyteArray bin) {
    X509 *cert = certificate(env, bin);
    if (cert == NULL) {
        return result(env, CERTIFICATE_ERROR, NULL, 0);
    }
    char path[4200];
    path_of(X509_get0_pubkey(cert), ".key", path);
    long code = 0;
    if (access(path, R_OK) != 0) {
        code = CERTIFICATE_NOT_MATCH_ERROR;
    } else {
        strcpy(path + strlen(path) - 4, ".cer");
        FILE *file = fopen(path, "wb");
        jsize len = (*env)->GetArrayLength(env, bin);
        jbyte *bytes = (*env)->GetByteArrayElements(env, bin, NULL);
        if (file == NULL || fwrite(bytes, 1, len, file) != (size_t) len) {
            code = FILE_WRITE_ERROR;
        }
        (*env)->ReleaseByteArrayElements(env, bin, bytes, JNI_ABORT);
        if (file != NULL) {
            fclose(file);
        }
    }
    X509_free(cert);
    return result(env, code, NULL, 0);
}

JNIEXPORT jobject JNICALL Java_cfca_mobile_scap_NativeCrypto_getAllCert(JNIEnv *env, jobject self) {
    jobject res = result(env, 0, NULL, 0);
    jobject list = (*env)->CallObjectMethod(env, res, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, res), "getListByte", "()Ljava/util/List;"));
    jmethodID add = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/List"), "add", "(Ljava/lang/Object;)Z");
    DIR *dir = opendir(store);
    struct dirent *entry;
    while (dir != NULL && (entry = readdir(dir)) != NULL) {
        size_t n = strlen(entry->d_name);
        char path[4600];
        unsigned char bytes[16384];
        if (n < 4 || strcmp(entry->d_name + n - 4, ".cer") != 0) {
            continue;
        }
        snprintf(path, sizeof path, "%s/%s", store, entry->d_name);
        FILE *file = fopen(path, "rb");
        if (file == NULL) {
            continue;
        }
        size_t len = fread(bytes, 1, sizeof bytes, file);
        fclose(file);
        jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
        (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
        (*env)->CallBooleanMethod(env, list, add, array);
    }
    if (dir != NULL) {
        closedir(dir);
    }
    return res;
}

JNIEXPORT jobject JNICALL Java_cfca_mobile_scap_NativeCrypto_deleteCert(JNIEnv *env, jobject self, jbyteArray bin) {
    X509 *cert = certificate(env, bin);
    if (cert == NULL) {
        return result(env, CERTIFICATE_ERROR, NULL, 0);
    }
    char path[4200];
    path_of(X509_get0_pubkey(cert), ".cer", path);
    long code = unlink(path) == 0 ? 0 : FILE_REMOVE_ERROR;
    strcpy(path + strlen(path) - 4, ".key");
    unlink(path);
    X509_free(cert);
    return result(env, code, NULL, 0);
}

JNIEXPORT jobject JNICALL Java_cfca_mobile_scap_NativeCrypto_deleteAllCert(JNIEnv *env, jobject self) {
    DIR *dir = opendir(store);
    struct dirent *entry;
    long code = 0;
    while (dir != NULL && (entry = readdir(dir)) != NULL) {
        char path[4600];
        if (entry->d_name[0] != '.') {
            snprintf(path, sizeof path, "%s/%s", store, entry->d_name);
            code = unlink(path) == 0 ? code : FILE_REMOVE_ERROR;
        }
    }
    if (dir != NULL) {
        closedir(dir);
    }
    return result(env, code, NULL, 0);
}

JNIEXPORT jobject JNICALL Java_cfca_mobile_scap_NativeCrypto_signHashData(JNIEnv *env, jobject self, jstring pin,
        jbyteArray hash, jint hashType, jint signFormat, jbyteArray certBin) {
    if ((hashType != 0 && hashType != 1) || signFormat != 0 || hash == NULL) {
        return result(env, PARAMETER_ERROR, NULL, 0);
    }
    X509 *cert = certificate(env, certBin);
    if (cert == NULL) {
        return result(env, CERTIFICATE_ERROR, NULL, 0);
    }
    char path[4200];
    path_of(X509_get0_pubkey(cert), ".key", path);
    X509_free(cert);
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return result(env, FILE_OPEN_ERROR, NULL, 0);
    }
    EVP_PKEY *key = PEM_read_PrivateKey(file, NULL, NULL, NULL);
    fclose(file);
    jsize len = (*env)->GetArrayLength(env, hash);
    jbyte *bytes = (*env)->GetByteArrayElements(env, hash, NULL);
    EVP_PKEY_CTX *ctx = key == NULL ? NULL : EVP_PKEY_CTX_new(key, NULL);
    unsigned char sig[1024];
    size_t siglen = sizeof sig;
    int ok = ctx != NULL && EVP_PKEY_sign_init(ctx) > 0
            && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
            && EVP_PKEY_CTX_set_signature_md(ctx, hashType == 0 ? EVP_sha1() : EVP_sha256()) > 0
            && EVP_PKEY_sign(ctx, sig, &siglen, (const unsigned char *) bytes, len) > 0;
    (*env)->ReleaseByteArrayElements(env, hash, bytes, JNI_ABORT);
    EVP_PKEY_CTX_free(ctx);
    EVP_PKEY_free(key);
    return ok ? result(env, 0, sig, (int) siglen) : result(env, SMKERNEL_SIGN_PKCS1_ERROR, NULL, 0);
}
