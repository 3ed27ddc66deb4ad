/*
 * Decides whether the device is 32- or 64-bit, and whether its main ABI is x86, by reading system
 * properties through reflection, the first line of /proc/cpuinfo and the ELF identification bytes
 * of libc. getArchType tries these checks in order and stops at the first one that reports 64-bit,
 * or falls back to "32". Each check catches its own errors and logs them through SuningLog, so a
 * failed read counts as not 64-bit instead of throwing.
 */
package com.mivaro.reader.utils;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class CpuUtil {
    private static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";
    private static final int EI_CLASS = 4;
    private static final int ELFCLASS32 = 1;
    private static final int ELFCLASS64 = 2;
    private static final String PROC_CPU_INFO_PATH = "/proc/cpuinfo";
    private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
    private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";

    /**
     * "arm" is used only when the reflective lookup throws; an "x86_64" ABI also contains "x86",
     * so it returns true as well.
     */
    public static boolean checkIfCPUx86() {
        return getSystemProperty("ro.product.cpu.abi", "arm").contains("x86");
    }

    /**
     * A non-empty 64-bit ABI list property is enough on its own; cpuinfo and then libc are checked
     * only when each earlier check says no.
     */
    public static String getArchType(Context context) {
        String archType = "32";
        if (getSystemProperty(CPU_ARCHITECTURE_KEY_64, "").length() > 0) {
            SuningLog.d("###############getSystemProperty", "CPU arch is 64bit");
            archType = "64";
        } else if (isCPUInfo64()) {
            archType = "64";
        } else if (isLibc64()) {
            archType = "64";
        } else {
            SuningLog.d("###############getArchType()", "return cpu DEFAULT 32bit!");
        }
        return archType;
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    private static String getSystemProperty(String key, String defaultValue) {
        // defaultValue is kept only if reflection throws; on success the call passes an empty
        // default to SystemProperties.get, so callers get that call's result rather than
        // defaultValue.
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(clz, key, "");
        } catch (Exception e) {
            SuningLog.d("getSystemProperty", "key = " + key + ", error = " + e.getMessage());
        }
        SuningLog.d("getSystemProperty", key + " = " + value);
        return value;
    }

    private static boolean isCPUInfo64() {
        File cpuinfo = new File(PROC_CPU_INFO_PATH);
        if (!cpuinfo.exists()) {
            return false;
        }
        InputStream cpuinfo_is = null;
        BufferedReader cpuinfo_reader = null;
        try {
            cpuinfo_is = new FileInputStream(cpuinfo);
            cpuinfo_reader = new BufferedReader(new InputStreamReader(cpuinfo_is), 512);
            // Only the first line is examined, and lowercasing lets "AArch64" match: "Processor :
            // AArch64 Processor" becomes "processor : aarch64 processor", which contains "arch64".
            String Instruction = cpuinfo_reader.readLine();
            if (Instruction != null && Instruction.length() > 0 && Instruction.toLowerCase(Locale.US).contains("arch64")) {
                SuningLog.d("###############isCPUInfo64()", "/proc/cpuinfo contains is arch64");
                return true;
            }
            SuningLog.d("###############isCPUInfo64()", "/proc/cpuinfo is not arch64");
            return false;
        } catch (Throwable th) {
            SuningLog.d("###############isCPUInfo64()", "read /proc/cpuinfo error = " + th.toString());
            return false;
        } finally {
            if (cpuinfo_reader != null) {
                try {
                    cpuinfo_reader.close();
                } catch (Exception e) {
                    SuningLog.e("CpuUtil isCPUInfo64", e);
                }
            }
            if (cpuinfo_is != null) {
                try {
                    cpuinfo_is.close();
                } catch (Exception e) {
                    SuningLog.e("CpuUtil isCPUInfo64", e);
                }
            }
        }
    }

    private static boolean isLibc64() {
        // e_ident[EI_CLASS] == ELFCLASS64 marks a 64-bit ELF file
        File libc = new File(SYSTEM_LIB_C_PATH);
        // The 32-bit library path is tried first, and a 64-bit header found there is accepted too;
        // the lib64 copy is tried after it.
        if (libc.exists()) {
            byte[] libcHeader = readELFHeadrIndentArray(libc);
            if (libcHeader != null && libcHeader[4] == 2) {
                SuningLog.d("###############isLibc64()", "/system/lib/libc.so is 64bit");
                return true;
            }
        }
        File libc64 = new File(SYSTEM_LIB_C_PATH_64);
        if (libc64.exists()) {
            byte[] libc64Header = readELFHeadrIndentArray(libc64);
            if (libc64Header != null && libc64Header[4] == 2) {
                SuningLog.d("###############isLibc64()", "/system/lib64/libc.so is 64bit");
                return true;
            }
        }
        // Reached when a file is missing, its header can't be read, or neither header is 64-bit.
        return false;
    }

    private static byte[] readELFHeadrIndentArray(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream is = null;
        try {
            try {
                is = new FileInputStream(file);
                // The ELF identification block is the first 16 bytes of the file.
                byte[] e_ident = new byte[16];
                // Only one read is made, so a result under 16 bytes, or -1 for an empty file,
                // returns null instead of a partial header.
                int lenghth = is.read(e_ident, 0, 16);
                if (lenghth == 16) {
                    return e_ident;
                }
                SuningLog.e("readELFHeadrIndentArray", "Error: e_indent lenght should be 16, but actual is " + lenghth);
                return null;
            } catch (Throwable th) {
                SuningLog.e("readELFHeadrIndentArray", "Error:" + th.toString());
                return null;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    SuningLog.e("CpuUtil isCPUInfo64", e);
                }
            }
        }
    }
}
