/*
 * Static helpers for app file storage on Android. Per-category directories (downloaded packages,
 * icons, screenshots, gallery pictures, guarantee pictures) resolve to external storage when it is
 * mounted and to the app's /data/data cache otherwise, and each lookup creates its directory if
 * missing. Other helpers delete files or whole trees, search a tree by suffix, format byte counts,
 * percent-encode non-ASCII text, append lines to files, extract zip archives into a directory, and
 * hash strings or files with MD5 into lowercase hex. Only the suffix search keeps state, reusing
 * the static listFile across its recursion.
 */
package com.mivaro.mobile.ucwv.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 存储管理;该类用来读写文件.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 图标类型
     */
    public final static int ICON_FILE = 1;

    /**
     * 截图类型
     */
    public final static int SCREENSHOT_FILE = 2;

    /**
     * APK
     */
    public final static int APK_FILE = 3;

    /**
     * 添加顶部大图小图
     */
    public final static int Top_Gallery_Pic = 4;

    /**
     * 删除给定路径下的文件
     *
     * @param f
     *            文件名
     * @return
     */
    public static boolean deleteFile(File f) {
        // A null or missing file gives false; otherwise the result is File.delete, which is also
        // false for a directory that still has children.
        return f == null ? false : !f.exists() ? false : f.delete();
    }

    /**
     * 删除给定路径下的文件安全从操作sdcard，删除文件方法，请在wrok thread中使用,可以释放原文件的name 操作
     *
     * @param f 文件名
     * @return
     */
    public static boolean deleteFileSafely(File f) {
        boolean flag = false;
        if (f != null && f.exists()) {
            // The temporary name appends the current millisecond digits straight onto the full
            // path, with no separator. Renaming first frees the original name at once, so a new
            // file can be created at that path even before the deletion completes.
            File tmpFile = new File(f.getAbsolutePath() + System.currentTimeMillis());
            // The rename result is not checked: if it fails, tmpFile does not exist, delete
            // returns false, and the original file stays where it was.
            f.renameTo(tmpFile);
            flag = tmpFile.delete();
        }
        return flag;
    }

    /**
     * 文件列表类
     */
    public static List<File> listFile = new ArrayList<File>();

    /**
     * 查找格式化的文件
     *
     * @param dirPath  查找目录
     * @param filesufx 文件类型;如.xml,.jar
     * @return
     */
    public static List<File> searchFilesBySuffix(String dirPath, final String filesufx) {
        // The public entry always passes isNew as true, so each top-level search starts a fresh
        // list. A list returned by an earlier call keeps its contents, because listFile is
        // replaced rather than cleared.
        return searchFilesBySuffix(dirPath, filesufx, true);
    }

    /**
     * 查找格式化文件;并返回格式化文件列表信息.
     *
     * @param dirPath
     * @param filesufx
     * @param isNew
     * @return
     */
    private static List<File> searchFilesBySuffix(String dirPath, final String filesufx,
                                                  boolean isNew) {
        // Recursive calls pass false so that nested directories append to the same list instead of
        // resetting it.
        if (isNew) {
            listFile = new ArrayList<File>();
        }

        File sdcardFileFolder = new File(dirPath);
        try {
            // listFiles gives null when dirPath is not a readable directory, so such a path yields
            // the fresh empty list rather than null.
            File[] childs = sdcardFileFolder.listFiles();
            // 递归查找
            if (childs != null) {
                // Only the file name is lowercased, not filesufx, so the suffix must be given in
                // lower case to match; ".XML" never matches anything.
                for (File childFile : childs) {
                    if (childFile.isDirectory()) {
                        // The nested call's return value is ignored because results land in the
                        // shared listFile; an exception caught inside a nested call ends only that
                        // subtree, and the outer loop carries on.
                        searchFilesBySuffix(childFile.getAbsolutePath(), filesufx, false);
                    } else if (childFile.isFile() && childFile.canRead()) {
                        // 如果没有指定后缀，就把所有文件列出来
                        if (filesufx == null || filesufx.equals("")) {
                            listFile.add(childFile);
                        } else if (childFile.getName().toLowerCase().endsWith(filesufx)) {
                            // 如果指定是特定类型的文件，就加入List
                            listFile.add(childFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            // On an exception at this level the caller gets null, even though any files found
            // before it remain in listFile.
            return null;
        }

        return listFile;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return B/KB/MB/GB
     */
    public static String formatFileSize(int fileS) {
        String fileSizeString;
        // The thresholds are 2^30, 2^20 and 2^10. Values are truncated, not rounded, to two
        // decimals; for example 1536 gives 1536/1024f = 1.5, and "1.5000" cut at index 1 + 3
        // yields "1.50KB".
        if (fileS >= 1073741824) {
            // The index of '.' is taken from the float string without the padding; appending "000"
            // guarantees at least two fractional digits, so substring(0, index + 3) keeps exactly
            // two.
            int index = String.valueOf(fileS / 1073741824f).indexOf(".");
            fileSizeString = (fileS / 1073741824f + "000").substring(0, index + 3) + "GB";
        } else if (fileS >= 1048576) {
            int index = String.valueOf(fileS / 1048576f).indexOf(".");
            fileSizeString = (fileS / 1048576f + "000").substring(0, index + 3) + "MB";
        } else if (fileS >= 1024) {
            int index = String.valueOf(fileS / 1024f).indexOf(".");

            fileSizeString = (fileS / 1024f + "000").substring(0, index + 3) + "KB";
        } else if (fileS < 1024) {
            // Negative input also lands here, so -5 becomes "-5B".
            fileSizeString = Integer.toString(fileS) + "B";
        } else {
            fileSizeString = null;
        }
        return fileSizeString;
    }

    /**
     * 获取安装包下载名称
     *
     * @param path
     * @return
     */
    private static String getApkFileName(String path) {
        // Returns the text after the last '/', or the whole string when there is none, since
        // lastIndexOf gives -1 and the substring then starts at 0; "a/b/c.apk" gives "c.apk".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 将超出Latin-1范围的字符按UTF-8编码为%XX形式
     *
     * @param s
     * @return
     */
    public static String toUtf8String(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters 0 to 127 are copied unchanged, including '%' and spaces. Every other char
            // (a surrogate pair as one) is encoded. For example, U+4E2D becomes %E4%B8%AD.
            if (c >= 0 && c <= 127) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    // Two chars are taken only for a high surrogate directly followed by a low
                    // surrogate, so the pair encodes as one four-byte UTF-8 sequence; a lone
                    // surrogate is encoded on its own.
                    int n = Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1)) ? 2 : 1;
                    b = s.substring(i, i + n).getBytes("utf-8");
                    // Skips the low surrogate just consumed; the loop's own i++ then moves to the
                    // next char.
                    i += n - 1;
                } catch (Exception ex) {
                    // With no bytes, nothing is appended and the char is dropped from the output.
                    // A null s throws at s.length() before any of this.
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so -28 maps back to 228 (0xE4). Every UTF-8 byte of a
                    // char above 127 is at least 0x80, so this always yields two hex digits.
                    if (k < 0) {
                        k += 256;
                    }
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 判断SDCARD是否存在.
     *
     * @return
     */
    public static boolean isExistSDcard() {
        // 先判断是否存在sd卡
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @param f 需要删除的目录/文件
     */
    public static void deleteDirOrFile(File f) {
        // Children are deleted before the directory itself, because File.delete fails on a
        // non-empty directory; every delete result is ignored, and a null f throws.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDirOrFile(file);
                }
            }
        }
        f.delete();
    }

    /**
     * 返回请求存储地址
     *
     * @param context
     * @param fileType 获取该类型文件所存储的目录
     * @return
     */
    public static String getStoragePathByType(Context context, int fileType) {
        String rtnStr = "";
        // Any unrecognised type falls back to the icon directory; for example, fileType 99 returns
        // the same path as ICON_FILE.
        switch (fileType) {
            case ICON_FILE:
                // 图标
                rtnStr = getSoftwareLOGOPath(context);
                break;
            case SCREENSHOT_FILE:
                // 截图
                rtnStr = getScreenShotPath(context);
                break;
            case APK_FILE:
                // APK
                rtnStr = getSoftwareFilePath(context);
                break;
            case Top_Gallery_Pic:
                rtnStr = getTop_Gallery_PicPath(context);
                break;
            default:
                rtnStr = getSoftwareLOGOPath(context);
                break;
        }
        return rtnStr;
    }

    /**
     * 获取sdcard或data-dir下安装路径(用于存储下载apk)
     *
     * @param mContext
     * @return
     */
    public static String getSoftwareFilePath(Context mContext) {
        String softwarePath = "";
        // Every storage getter follows the same pattern: choose the external or internal base,
        // then mkdirs when absent. The mkdirs result is ignored, so the returned path may still
        // not exist. Each returned path ends with '/', so a file name can be appended directly.
        if (isExistSDcard()) {
            softwarePath = getSDcardSoftWarePath();
        } else {
            softwarePath = getDataSoftWarePath(mContext);
        }
        File file = new File(softwarePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return softwarePath;
    }

    /**
     * 保价图片存储路径
     *
     * @param mContext
     * @return
     */
    public static String getGuaranteePicFilePath(Context mContext) {
        String guaranteePicPath = "";
        // Without mounted external storage, guarantee pictures go to cache/pic/ under the app's
        // data directory.
        if (isExistSDcard()) {
            guaranteePicPath = getSDcardGuaranteePicPath();
        } else {
            guaranteePicPath = getDataGuaranteePicPath(mContext);
        }
        File file = new File(guaranteePicPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return guaranteePicPath;
    }

    /**
     * sdcard下保价图片存储路径
     *
     * @return
     */
    private static String getSDcardGuaranteePicPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy/guaranteePic/";
    }

    /**
     * data-dir下图片存储路径
     *
     * @param context
     * @return
     */
    private static String getDataGuaranteePicPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/pic/";
    }


    /**
     * 获取LOGO图标下载路径
     *
     * @param logoContext
     * @return
     */
    public static String getSoftwareLOGOPath(Context logoContext) {
        String softLOGOPath = "";

        // 存在SDcard就存储在SDcard里下载,否则存储在data-dir中;
        if (isExistSDcard()) {
            // Icons use the icon_wv directory on either storage.
            softLOGOPath = getSDcardSoftWarIconPath();
        } else {
            softLOGOPath = getDataSoftWareIconPath(logoContext);
        }

        File file = new File(softLOGOPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return softLOGOPath;

    }

    public static String getScreenShotPath(Context context) {
        String screenShotPath = "";
        // Screenshots use the screenshot directory on either storage.
        if (isExistSDcard()) {
            screenShotPath = getSDcardScreenShotPath();
        } else {
            screenShotPath = getDataScreenShotPath(context);
        }

        File file = new File(screenShotPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return screenShotPath;
    }

    /**
     * 添加顶部大图小图
     *
     * @param context
     * @return
     */
    public static String getTop_Gallery_PicPath(Context context) {
        String pic_gallery_path = "";
        // Gallery pictures use the topGalleryPic directory on either storage.
        if (isExistSDcard()) {
            pic_gallery_path = getSDcardTop_Gallery_PicPath();
        } else {
            pic_gallery_path = getDataTop_Gallery_PicPath(context);
        }

        File file = new File(pic_gallery_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return pic_gallery_path;
    }

    /**
     * 本地化缓存区域
     *
     * @return
     */
    public static String getLocalFileCachePath() {

        String tmpPath = getCacheDir();
        if (tmpPath != null) {
            // The cache directory already ends with '/', so the result is
            // .../.cache/localFileCache. This method does not create it, and a null cache dir
            // stays null.
            tmpPath += "localFileCache";
        }
        return tmpPath;

    }

    /**
     * 获取缓存区域路径
     *
     * @return
     */
    public static String getCacheDir() {
        String tmpPath = null;
        // There is no internal fallback: without mounted external storage, this returns null.
        if (isExistSDcard()) {
            tmpPath = getSDcardCacheDir();

            File file = new File(tmpPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return tmpPath;
    }

    public static String getPicName(String neededSetImageUrl) {
        // A null URL maps to an empty name; any other URL becomes its 32-character lowercase MD5
        // hex, usable as a file name.
        if (neededSetImageUrl == null) {
            return "";
        }
        return toMD5(neededSetImageUrl);
    }

    /**
     * sdcard下缓存区域路径
     *
     * @return
     */
    private static String getSDcardCacheDir() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy/.cache/";
    }

    private static String toMD5(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes with no argument encodes with the platform's default charset before
            // hashing.
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            re_md5 = toHex(b);

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the empty string from the start is returned.
            SuningLog.e(TAG, e);
        }
        return re_md5;
    }


    private static String toHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives its high nibble and then its low one; masking before the shift
            // avoids sign extension. Byte -1 gives 0xF0 >> 4 = 15 and 0x0F, both printed by
            // forDigit as "f", so "ff".
            md5str.append(Character.forDigit(((bytes[i] & 0xF0) >> 4), 16));
            md5str.append(Character.forDigit((bytes[i] & 0x0F), 16));
        }
        return md5str.toString();
    }

    /**
     * sdcard下安装路径
     *
     * @return
     */
    private static String getSDcardSoftWarePath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy/apk/";
    }

    /**
     * data-dir下安装路径
     *
     * @param context
     * @return
     */
    public static String getDataSoftWarePath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/apk/";
    }

    /**
     * sdcard下图标路径
     *
     * @return
     */
    private static String getSDcardSoftWarIconPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy/icon_wv/";
    }

    /**
     * data-dir下图标存储路径
     *
     * @param context
     * @return
     */
    private static String getDataSoftWareIconPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/icon_wv/";
    }

    /**
     * SDcard下截图存储路径
     *
     * @return
     */
    private static String getSDcardScreenShotPath() {

        return Environment.getExternalStorageDirectory() + "/suning.ebuy/screenshot/";
    }

    /**
     * data-dir下截图存储路径
     *
     * @param context
     * @return
     */
    private static String getDataScreenShotPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/screenshot/";
    }

    /**
     * sdcard下顶部大图小图存储路径
     *
     * @return
     */
    private static String getSDcardTop_Gallery_PicPath() {
        return Environment.getExternalStorageDirectory() + "/suning.ebuy/topGalleryPic/";
    }

    /**
     * data-dir下顶部大图小图存储路径
     *
     * @param context
     * @return
     */
    private static String getDataTop_Gallery_PicPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/topGalleryPic/";
    }


    public static String getLocalDataPath(Context context) {
        // Unlike the other data-dir paths, this one has no trailing separator.
        return "/data/data/" + context.getPackageName();
    }

    public static void writeStringToFile(String s, String fileName) {
        // Only the exception directory is created here; the parent of fileName is not, so a
        // missing parent makes FileWriter throw, and the exception is swallowed silently.
        createExDir();
        File file = new File(fileName);
        BufferedWriter bw = null;
        try {
            // FileWriter opens in append mode, so each call adds s plus a line separator to any
            // existing content.
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(s);
            bw.newLine();
        } catch (IOException e) {

        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {

            }
        }
    }

    public static void writeStringToOneFile(String s, String fileName) {
        createExDir();
        File file = new File(fileName);
        BufferedWriter bw = null;
        try {
            // Same behaviour as writeStringToFile: the text is appended, and the file is not
            // overwritten.
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(s);
            bw.newLine();
        } catch (IOException e) {

        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {

            }
        }
    }


    public static File createFile(String fileName) throws IOException {
        File file = new File(fileName);
        SuningLog.e("---file name---" + fileName);
        // An existing non-directory file is deleted and recreated, so the caller always gets an
        // empty file. For an existing directory the delete is skipped and createNewFile returns
        // false, so "create file fail." is thrown. A missing parent directory makes createNewFile
        // throw.
        if (!checkFileExist(file)) {
            if (!file.createNewFile()) {
                throw new IOException("create file fail.");
            }
        } else {
            if (!file.isDirectory() && !file.delete()) {
                throw new IOException("delete file fail.");
            }
            if (!file.createNewFile()) {
                throw new IOException("create file fail.");
            }
        }
        return file;
    }

    /**
     * @param file 检查文件是否存在
     * @return true是存在
     */
    public static boolean checkFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * 创建程序特殊异常上报路径
     */
    public static void createExDir() {
        // Does nothing when external storage is not mounted.
        if (isExistSDcard()) {
            String exPath = Environment.getExternalStorageDirectory()
                    + "/suning.ebuy/exception";
            File file = new File(exPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * zip解压，把一个zip包目录下的所有文件全部解压到指定目的文件；
     * common.
     *
     * @param zipPath, zipDir
     * @return 解压成功返回true
     */
    public static boolean unZipFolder(String zipPath, String zipDir) {
        boolean success = false;
        long totalTime = System.currentTimeMillis();
        // An empty path or target returns false without extracting or logging a time.
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(zipDir)) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            ZipInputStream zis = null;
            try {
                File dirs = new File(zipDir);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                fis = new FileInputStream(zipPath);
                zis = new ZipInputStream(fis);
                ZipEntry zipEntry = null;
                while ((zipEntry = zis.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        // Directory entries end in '/', which is stripped before creating the
                        // folder.
                        fileName = fileName.substring(0, fileName.length() - 1);
                        File folder = new File(zipDir + File.separator + fileName);
                        folder.mkdirs();
                    } else {
                        File file = new File(zipDir + File.separator + fileName);
                        // 跳过解压后会落在目标目录之外的条目
                        if (!file.getCanonicalPath().startsWith(dirs.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // Parents are created here because an archive can list a file before, or
                        // without, its directory entry.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        // fos is reassigned for each entry and closed at its end; the finally
                        // block closes only the stream open when an exception interrupted an
                        // entry.
                        fos = new FileOutputStream(file);
                        int length = -1;
                        byte[] buff = new byte[1024];
                        // read returns -1 at the end of the current entry, not the whole archive;
                        // getNextEntry then advances.
                        while ((length = zis.read(buff)) != -1) {
                            fos.write(buff, 0, length);
                            fos.flush();
                        }
                        fos.close();
                    }
                }
                // True only when every entry was processed; an IOException midway returns false
                // but leaves the files already written.
                success = true;
            } catch (FileNotFoundException fe) {
                SuningLog.e("UNZIP FILE FAIL", fe);
            } catch (IOException ioe) {
                SuningLog.e("UNZIP FILE FAIL", ioe);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (zis != null) {
                        zis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ex) {
                    SuningLog.e("UNZIP FILE FAIL", ex);
                }
            }
            // Elapsed time is logged in seconds, e.g. 1500 ms as "1.5s".
            SuningLog.i("total unzip time:", (System.currentTimeMillis() - totalTime) / 1000f + "s by" + zipPath);
        }
        return success;
    }

    //缓冲区数据大小
    private final static int BUFFER_SIZE = 1024;

    /**
     * 获取文件的md5数值；
     * common.
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        String value = null;
        long totalTime = System.currentTimeMillis();
        // A directory or missing path returns null without hashing; a null file throws here.
        if (file.isFile()) {
            MessageDigest digest = null;
            byte buffer[] = new byte[BUFFER_SIZE];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                // The literal 1024 matches BUFFER_SIZE, so reads never overrun the buffer.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                SuningLog.e("GET FILE MD5 FAIL", e);
                // Any failure while opening or reading returns null.
                return value;
            }
            // The 16-byte MD5 digest becomes 32 lowercase hex characters.
            value = bytesToHexString(digest.digest());
            SuningLog.i("total get md5 time:", (System.currentTimeMillis() - totalTime) / 1000f + "s by" + file.getAbsolutePath());
        }
        return value;
    }

    /**
     * Takes the raw bytes from the digest and formats them correct.
     *
     * @param bytes the raw bytes from the digest.
     * @return the formatted bytes.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes the byte unsigned, so -1 becomes 255 and prints "ff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops leading zeros, so 0x0A yields "a" and is padded here to "0a".
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
