/*
 * Stand-in for the member module's native key library, libhello (not in the tree), which the project's
 * own binding com.mivaro.mobile.ebuy.member.login.util.Jni loads. In place of the keys that the library
 * holds it hands out those of the server that the app is pointed at: the settings
 * mivaro.server.paramsKey (the request signatures; also the test and LPE keys) and
 * mivaro.server.passwordKey (the RSA public key of new passwords), which the local stand-in server sets
 * when it starts. The build compiles it with gcc into target/native, which the tests' library path names.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
}

#define KEY(method, name) \
    JNIEXPORT jstring JNICALL Java_com_mivaro_mobile_ebuy_member_login_util_Jni_##method(JNIEnv *env, jobject self) { \
        return property(env, name); \
    }

KEY(getParamsKey, "mivaro.server.paramsKey")
KEY(getTestParamsKey, "mivaro.server.paramsKey")
KEY(getPasswordKey, "mivaro.server.passwordKey")
KEY(getLPEKey, "mivaro.server.paramsKey")
KEY(getTestLPEKey, "mivaro.server.paramsKey")
