/*
 * Static helpers for files on app storage: recursive delete and suffix search, size formatting,
 * percent-escaping of non-ASCII text, MD5 picture names, per-type storage folders, log appending,
 * file re-creation and zip extraction. Each folder getter picks a folder under external storage
 * when it is mounted and under the app's private data folder otherwise, creates it if absent, and
 * returns it with a trailing "/" so callers append a file name directly. The suffix search
 * collects results in the shared static listFile, which each top-level call replaces. Errors are
 * mostly caught and logged, not thrown.
 */
package com.mivaro.reader.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.version.apk.ApkInfo;
import com.mivaro.reader.base.version.apk.ApkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File Access util
 */
public class FileUtil {

    /**
     * Accumulator for searchFilesBySuffix: recursive calls add into it, and the public overload
     * assigns a fresh list first, so a list returned earlier is not changed by later searches.
     */
    public static List<File> listFile = new ArrayList<File>();
    /**
     * Log tag used by most catch blocks here.
     */
    private static final String TAG = "DownloadFileUtil";
    /** 1 软件 LOGO **/
    public static final int ICON_FILE = 1;
    /** 2 截图 **/
    public static final int SCREENSHOT_FILE = 2;
    /** 3 apk包 **/
    public static final int APK_FILE = 3;
    /** 4 Top_Gallery图 **/
    public static final int Top_Gallery_Pic = 4;

    /**
     * 删除指定的文件夹以及下面的所有文件
     *
     * @param folderPath 文件夹完整绝对路径
     */

    public static void delFolder(String folderPath) {
        // delAllFile must run first because File.delete fails on a directory that still has
        // entries; if the path is a plain file, delAllFile returns at once and the delete below
        // removes the file itself.
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); // 删除空文件夹

        } catch (Exception e) {
            SuningLog.e("FileUtil", "-delFolder-删除文件夹操作出错");
            SuningLog.e(TAG, e);
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the caller passed a path ending in one, e.g. "a/"
            // plus "b" gives "a/b".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // A subdirectory is emptied and then removed through delFolder, so the walk is
            // depth-first and each directory is empty by the time it is deleted.
            if (temp.isDirectory()) {
                // 先删除文件夹里面的文件
                delAllFile(path + "/" + tempList[i]);
                // 再删除空文件夹
                delFolder(path + "/" + tempList[i]);
            }
        }
    }

    /**
     * 清除单个文件
     *
     */
    public static boolean deleteFile(File file) {

        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * 先重命名再删除单个文件
     *
     */
    public static boolean deleteFileSafely(File file) {
        // The rename result is not checked: if renaming fails, the new name does not exist, the
        // delete returns false and the original file stays.
        if (file == null || !file.exists()) {
            return false;
        }
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        return to.delete();
    }

    /**
     * 根据文件后最搜索文件 此方法产生同步问题
     *
     */
    public static List<File> searchFilesBySuffix(String dir, String suffix) {
        // Passing true makes this top-level call start a new result list, while the recursive
        // calls pass false and add to it.
        return searchFilesBySuffix(dir, suffix, true);

    }

    /**
     * 递归搜索指定目录下指定后缀的文件
     *
     * @param dir 目录
     */
    private static List<File> searchFilesBySuffix(String dir, String suffix, boolean isRealse) {

        List<File> listFile_ = null;
        try {
            if (isRealse)
                listFile = new ArrayList<File>();
            File allFile = new File(dir);
            File[] files = allFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        searchFilesBySuffix(file.getAbsolutePath(), suffix, false);
                    } else if (file.isFile() && file.canRead()) {
                        // The suffix is compared with the lowercased name, so it must be lowercase
                        // to match: ".txt" finds "A.TXT", but ".TXT" finds nothing. A null or
                        // empty suffix keeps every readable file.
                        if ((null != suffix) && (!"".equals(suffix))) {
                            if (file.getName().toLowerCase().endsWith(suffix)) {
                                listFile.add(file);
                            }
                        } else {
                            listFile.add(file);
                        }
                    }
                }
            }
            listFile_ = listFile;
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        // Null only when an exception was caught; a missing or unlistable directory gives an empty
        // list.
        return listFile_;
    }

    /**
     * 方法描述：格式化文件大小
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Each branch divides by the unit and cuts the decimal text two places after the dot,
        // without rounding: 1536 gives 1.5, "1.5000" is cut to "1.50", so "1.50KB", and 1.999
        // becomes "1.99".
        if (fileS >= 1024 * 1024 * 1024) {
            float filesize = fileS / 1073741824F;
            int dot = String.valueOf(filesize).indexOf(".");
            fileSizeString = (filesize + "000").substring(0, dot + 3) + "GB";
        } else if (fileS >= 1024 * 1024) {
            float filesize = fileS / 1048576F;
            int dot = String.valueOf(filesize).indexOf(".");
            fileSizeString = (filesize + "000").substring(0, dot + 3) + "MB";
        } else if (fileS >= 1024) {
            float filesize = fileS / 1024F;
            int dot = String.valueOf(filesize).indexOf(".");
            fileSizeString = (filesize + "000").substring(0, dot + 3) + "KB";
        } else if (fileS < 1024) {
            fileSizeString = Long.toString(fileS) + "B";
        }
        return fileSizeString;
    }

    public static File existfile(Context context_, String fileDownLoadUrl_, String newVersionName_, int newVersionCode_) {

        File file = null;
        try {
            // Looks for an APK already in the download folder under the URL's last path segment
            // and compares its version with the requested one.
            String name = getSoftwareFilePath(context_) + getApkFileName(fileDownLoadUrl_);
            ApkInfo apkInfo = ApkUtils.parseApk(context_, name);
            String versionName = "0";
            // If the file cannot be parsed, version code -1 is below any non-negative requested
            // code, so null is returned.
            int versionCode = -1;
            if (null != apkInfo) {
                versionName = apkInfo.getVersionName();
                versionCode = apkInfo.getVersionCode();
            }
            // The local file is returned when its version code is equal and its version name
            // matches exactly, or when its code is higher; otherwise the result is null.
            if (versionCode == newVersionCode_) {
                if (versionName.equals(newVersionName_))
                    file = new File(name);
            }else if(versionCode>newVersionCode_){
                file = new File(name);
            }

        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        return file;
    }

    /**
     * 根据URL获取文件名
     *
     * @param fileUrl_
     */
    private static String getApkFileName(String fileUrl_) {
        // Takes the text after the last '/', e.g. "a/b/app.apk" gives "app.apk"; with no '/',
        // lastIndexOf gives -1 and the whole string is returned.
        return fileUrl_.substring(fileUrl_.lastIndexOf('/') + 1);
    }

    /**
     * 把特殊字符转成UTF-8编码
     *
     */
    public static String toUtf8String(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters 0 to 127 are copied unchanged, so spaces and reserved ASCII characters
            // are not escaped.
            if (c >= 0 && c <= 127) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    // A high surrogate followed by its low surrogate is encoded as one code point
                    // (4 UTF-8 bytes), and the index skips the second char; a lone surrogate is
                    // encoded alone.
                    int n = Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1)) ? 2 : 1;
                    b = s.substring(i, i + n).getBytes("utf-8");
                    i += n - 1;
                } catch (Exception ex) {
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Bytes are signed, so adding 256 maps them to 0..255; UTF-8 bytes of
                    // non-ASCII chars are all 0x80 or above, so each gives two hex digits, e.g.
                    // 'é' gives "%C3%A9".
                    if (k < 0)
                        k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 检测sd卡是否存在
     *
     */
    public static boolean isExistSDcard() {
        String sdStatus = Environment.getExternalStorageState();
        // True only in the MEDIA_MOUNTED state; read-only or absent storage counts as not present.
        return sdStatus.equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * 删除文件夹或文件
     *
     */
    public static void deleteDirOrFile(File filename) {
        // Children are deleted before their parent because File.delete only removes empty
        // directories; listFiles can return null on an I/O error, which is why it is checked.
        if (filename.isDirectory()) {
            File[] files = filename.listFiles();
            if (null != files) {
                for (File file_ : files) {
                    deleteDirOrFile(file_);
                }
            }
        }
        filename.delete();
    }

    /**
     * 根据存储的类型,自动调用Sdcard 和 私有空间的方法
     *
     * @param context
     * @param Type
     */
    public static String getStoragePathByType(Context context, int Type) {
        String strFilepath = null;
        switch (Type) {

            case ICON_FILE:
                strFilepath = getSoftwareLOGOPath(context);
                break;

            case SCREENSHOT_FILE:
                strFilepath = getScreenShotPath(context);
                break;

            case APK_FILE:
                strFilepath = getSoftwareFilePath(context);
                break;

            case Top_Gallery_Pic:
                strFilepath = getTop_Gallery_PicPath(context);
                break;

            // Unknown type values fall back to the icon folder.
            default:
                strFilepath = getSoftwareLOGOPath(context);
                break;
        }
        return strFilepath;
    }

    /**
     * 获取安装包下载存储位置
     *
     */
    public static String getSoftwareFilePath(Context context) {
        String strFilepath = null;
        // Same pattern as the other folder getters: external storage when mounted, else the app's
        // private cache; the mkdirs result is not checked.
        if (isExistSDcard()) {
            strFilepath = getSDcardSoftWarePath();
        } else {
            strFilepath = getDataSoftWarePath(context);
        }
        File files = new File(strFilepath);
        if (!files.exists()) {
            files.mkdirs();
        }
        return strFilepath;
    }

    /**
     * 获取防伪图片下载存储位置
     */
    public static String getGuaranteePicFilePath(Context context) {
        String strFilepath = null;
        if (isExistSDcard()) {
            strFilepath = getSDcardGuaranteePicPath();
        } else {
            strFilepath = getDataGuaranteePicPath(context);
        }
        File files = new File(strFilepath);
        if (!files.exists()) {
            files.mkdirs();
        }
        return strFilepath;
    }

    private static String getSDcardGuaranteePicPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/guaranteePic" + "/";
    }

    private static String getDataGuaranteePicPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/pic/";
    }

    /**
     * 获取软件LOGO存储位置
     *
     */
    public static String getSoftwareLOGOPath(Context context) {
        String strFilepath = null;
        if (isExistSDcard()) {
            strFilepath = getSDcardSoftWarIconPath();
        } else {
            strFilepath = getDataSoftWareIconPath(context);
        }
        File files = new File(strFilepath);
        if (!files.exists()) {
            files.mkdirs();
        }
        return strFilepath;
    }

    /**
     * 获取截图的存储位置
     */
    public static String getScreenShotPath(Context context) {
        String strFilepath = null;
        if (isExistSDcard()) {
            strFilepath = getSDcardScreenShotPath();
        } else {
            strFilepath = getDataScreenShotPath(context);
        }
        File files = new File(strFilepath);
        if (!files.exists()) {
            files.mkdirs();
        }
        return strFilepath;
    }

    /**
     * 获取top Gallery图片的存储位置,
     */
    public static String getTop_Gallery_PicPath(Context context) {
        String strFilepath = null;
        if (isExistSDcard()) {
            strFilepath = getSDcardTop_Gallery_PicPath();
        } else {
            strFilepath = getDataTop_Gallery_PicPath(context);
        }
        File files = new File(strFilepath);
        if (!files.exists()) {
            files.mkdirs();
        }
        return strFilepath;
    }

    /**
     * 获取本地文件缓存的存储位置
     */
    public static String getLocalFileCachePath() {
        // Null when external storage is not mounted; the name is appended straight after the
        // trailing "/" of the cache folder.
        String strFilepath = getCacheDir();
        if (strFilepath != null) {
            strFilepath = strFilepath + "localFileCache";
        }
        return strFilepath;
    }

    public static String getCacheDir() {
        String strFilepath = null;
        // Unlike the other getters there is no private-storage fallback, so the result is null
        // without mounted external storage.
        if (isExistSDcard()) {
            strFilepath = getSDcardCacheDir();
            File files = new File(strFilepath);
            if (!files.exists()) {
                files.mkdirs();
            }
        }

        return strFilepath;
    }

    public static String getPicName(String imageUrl) {
        String picName = "";
        // A null URL gives "" instead of a hash.
        if (imageUrl == null) {
            return picName;
        }
        // The name is the 32-char lowercase hex MD5 of the URL, so the same URL always maps to the
        // same file name.
        picName = toMD5(imageUrl);
        return picName;
    }

    private static String getSDcardCacheDir() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/.cache/";
    }

    private static String toMD5(String str) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() with no argument uses the platform's default charset.
            md.update(str.getBytes());
            md5 = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            SuningLog.e(TAG, e);
        }
        return md5;
    }

    private static String toHex(byte[] b) {
        // Masking with 0xf0 before the shift drops the sign bits of negative bytes, so each nibble
        // is 0..15: byte 0xAB gives "a" then "b".
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // look up high nibble char
            sb.append(Character.forDigit((b[i] & 0xf0) >> 4, 16));
            // look up low nibble char
            sb.append(Character.forDigit(b[i] & 0x0f, 16));
        }
        return sb.toString();
    }

    private static String getSDcardSoftWarePath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/apk/" ;
    }

    public static String getDataSoftWarePath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/apk/";
    }

    private static String getSDcardSoftWarIconPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/icon/";
    }

    private static String getDataSoftWareIconPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/icon/";
    }

    private static String getSDcardScreenShotPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/screenshot/";
    }

    private static String getDataScreenShotPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/screenshot/";
    }

    private static String getSDcardTop_Gallery_PicPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/topGalleryPic" + "/";
    }

    private static String getDataTop_Gallery_PicPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/" + "topGalleryPic" + "/";
    }
    // 获取本地数据文件夹路径

    public static String getLocalDataPath(Context context) {

        // No trailing separator, unlike the other folder getters.
        return "/data/data/" + context.getPackageName();
    }

    public static void writeStringToFile(String content, String filePath) {
        // This makes the external exception folder, not the parent of filePath; the FileWriter
        // fails if that parent is missing.
        FileUtil.createExDir();
        File file = new File(filePath);
        BufferedWriter write = null;
        try {
            // Append mode adds to an existing file and creates a missing one; a write failure is
            // dropped silently.
            write = new BufferedWriter(new FileWriter(file, true));
            write.write(content);
            write.newLine();
        } catch (IOException e) {
            // 失败忽略
        } finally {
            try {
                if (write != null) {
                    write.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static void writeStringToOneFile(String errMessage, String sExcPath) {
        // Same behaviour as writeStringToFile: appends one line and ignores I/O errors.
        FileUtil.createExDir();
        File file = new File(sExcPath);
        BufferedWriter write = null;
        try {
            write = new BufferedWriter(new FileWriter(file, true));
            write.write(errMessage);
            write.newLine();
        } catch (IOException e) {
            // 失败忽略
        } finally {
            try {
                if (write != null) {
                    write.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 创建新文件,已存在的文件先删除
     */
    public static File createFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (checkFileExist(file)) {
            // An existing directory is not deleted, so createNewFile then returns false and
            // "create file fail." is thrown.
            if (file.isDirectory() || file.delete()) {
                if (!file.createNewFile()) {
                    throw new IOException("create file fail.");
                }
            } else {
                throw new IOException("delete file fail.");
            }
        } else {

            // createNewFile throws IOException if the parent folder does not exist; it is not
            // created here.
            if (!file.createNewFile()) {
                throw new IOException("create file fail.");
            }
        }
        return file;
    }

    /**
     * 检查指定文件是否存在.
     */
    public static boolean checkFileExist(File file) {
        if ((file != null) && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件夹
     */
    public static void createExDir() {
        if (isExistSDcard()) {
            // The folder where the two append helpers are expected to write, created only when
            // external storage is mounted.
            File exDir = new File(Environment.getExternalStorageDirectory() + "/suning.ebuy" + "/exception");
            if (!exDir.exists()) {
                exDir.mkdirs();
            }
        }
    }

    /**
     * 解压文件夹
     *
     * @param zipFilePath 压缩包文件路径
     * @param targetDir   压缩文件要保存的路径
     */
    public static void unZipFolder(String zipFilePath, String targetDir) {
        long t1 = System.currentTimeMillis();
        // An empty zip path or target does nothing.
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(targetDir))
            return;
        int BUFFER = 1024;
        File file = null;
        InputStream is = null;
        OutputStream os = null;
        ZipInputStream zis = null;
        try {
            String filePath = "";
            ZipEntry entry = null;
            is = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(is);
            // The canonical target plus a separator keeps the prefix test below from accepting a
            // sibling such as "out2" when the target is "out".
            String targetPath = new File(targetDir).getCanonicalPath() + File.separator;
            while ((entry = zis.getNextEntry()) != null) {
                String dir = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end with "/", which is removed before the folder is
                    // created.
                    filePath = dir.substring(0, dir.length() - 1);
                    file = new File(targetDir + File.separator + filePath);
                    file.mkdirs();
                    continue;
                }
                // Missing parent directories are created here, since an archive need not list
                // them as separate entries.
                file = new File(targetDir + File.separator + dir);
                // 跳过解压到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                file.getParentFile().mkdirs();
                file.createNewFile();
                // One output stream per entry, closed and set to null after the entry so the
                // finally block only closes a stream left open by an error.
                os = new FileOutputStream(file);
                int len = 0;
                byte[] b = new byte[BUFFER];
                while ((len = zis.read(b)) != -1) {
                    os.write(b, 0, len);
                    os.flush();
                }
                os.close();
                os = null;
            }
        } catch (FileNotFoundException e) {
            SuningLog.e("UNZIP FILE FAIL", e);
        } catch (IOException e) {
            SuningLog.e("UNZIP FILE FAIL", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (zis != null) {
                    zis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                SuningLog.e("UNZIP FILE FAIL", e);
            }

        }
        long t = System.currentTimeMillis() - t1;
        // Logs elapsed time in seconds, e.g. 2500 ms is logged as 2.5s.
        SuningLog.i("total unzip time:", t / 1000.0f + "s by" + zipFilePath);
    }
}
