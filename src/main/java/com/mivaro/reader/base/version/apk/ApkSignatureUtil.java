/*
 * Extracts the signature digest of a package archive. getSha1Fingerprint first checks that the
 * platform can parse the file. It then copies META-INF/CERT.RSA, CERT.SF and MANIFEST.MF into a
 * scratch directory; if any of the three is missing, it streams the archive's leading META-INF
 * entries instead. Next it reads the first line starting with the SHA1-Digest-Manifest key, from
 * CERT.SF or else from any .SF file in the scratch directory, and strips the key. The static
 * unzipDir is the shared scratch location: both extractors delete and rebuild it and findSignFile
 * reads it, so a lookup only sees files extracted earlier in the same call.
 */
package com.mivaro.reader.base.version.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class ApkSignatureUtil {

    /**
     * Set on the first call that has a non-empty path and reused after that. The value ends in a
     * slash, which unzipCertFiles needs because it joins paths by plain string concatenation.
     */
    private static String unzipDir = null;
    private static final String SIGN_FILE_NAME = "SHA1-Digest-Manifest";

    /**
     * Returns null when the path is empty, the archive cannot be parsed, extraction fails or no
     * signature file is found. Returns an empty string when the signature file has no matching
     * line or cannot be read. For the line "SHA1-Digest-Manifest: abc=" the result is " abc=":
     * only the key and its colon are removed, so the following space is kept.
     */
    public static String getSha1Fingerprint(Context context, String filePath) {
        String content = null;
        if (!TextUtils.isEmpty(filePath)) {
            if (TextUtils.isEmpty(unzipDir)) {
                unzipDir = FileUtils.getApkDir(context) + "UNZIP_META_INF/";
            }
            boolean isAPKLegal = isApkLegal(context, filePath);
            SuningLog.d("Robin", "-- getSHA1Fingerprint ---isAPKLegal-:" + isAPKLegal);
            boolean result = isAPKLegal;
            // Extraction runs only for a parseable archive that still exists on disk. The per-file
            // extractor is tried first; the streaming fallback runs only when it reports a missing
            // entry or an error.
            if (result) {
                if (new File(filePath).exists()) {
                    result = unzipCertFiles(filePath, unzipDir);
                    SuningLog.d("---readSha1Fingerprints--" + result);
                    if (!result) {
                        SuningLog.d("---readSha1Fingerprints-unzipMetaInf-");
                        result = unzipMetaInf(filePath, unzipDir);
                    }
                } else {
                    result = false;
                }
            }
            if (result) {
                String certSFPath = unzipDir + "META-INF/CERT.SF";
                // The fallback copies whichever META-INF entries lead the archive, so CERT.SF may
                // be absent. In that case any .SF file left in the scratch directory is used
                // instead.
                if (!new File(certSFPath).exists()) {
                    certSFPath = findSignFile(filePath);
                }
                content = readManifestLine(certSFPath, SIGN_FILE_NAME);
                if (content != null) {
                    SuningLog.d("Robin-- content.replace-before-:" + content);
                    content = content.replace(SIGN_FILE_NAME + ":", "");
                    SuningLog.d("Robin-- content.replace--after-:" + content);
                }
            }
        }
        return content;
    }

    /**
     * 检查APK是否是一个合法的安装包
     *
     * @param context  the instance of Context
     * @param filePath path to apk
     * @return true if apk is legal
     */
    private static boolean isApkLegal(Context context, String filePath) {
        // The platform archive parser serves as the validity test: a null PackageInfo or any
        // exception counts as not a valid package.
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            return (info != null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取指定文件中以给定前缀开头的第一行
     *
     * @param apkFilePath 文件路径
     * @param fileName    行前缀
     * @return 该行内容，未找到或读取失败时为空串，路径为空时为 null
     */
    private static String readManifestLine(String apkFilePath, String fileName) {
        // Null means the path was empty. An empty string means the path was usable but no line
        // matched or reading failed. getSha1Fingerprint passes both on, since replace leaves an
        // empty string empty.
        String lineInfo = null;
        if (!TextUtils.isEmpty(apkFilePath)) {
            lineInfo = "";
            File apkFile = new File(apkFilePath);
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileInputStream = new FileInputStream(apkFile);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Only the first matching line is kept; later lines with the same prefix are
                    // ignored.
                    if (line.startsWith(fileName)) {
                        lineInfo = line;
                        break;
                    }
                }
                SuningLog.d(lineInfo);
            } catch (FileNotFoundException e) {
                lineInfo = "";
                SuningLog.d("找不到指定文件");
            } catch (IOException e) {
                lineInfo = "";
                SuningLog.d("读取文件失败");
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    SuningLog.e("SignUtility", e);
                }
            }
        }
        return lineInfo;
    }

    /**
     * The archive path is only checked for existence; the search itself runs over
     * unzipDir/META-INF. The first listed file whose path ends in .SF wins, in whatever order the
     * file system lists them. Returns null when the directory is missing or holds no such file.
     */
    private static String findSignFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String dirStr = unzipDir + "META-INF";
            File dirFile = new File(dirStr);
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                for (File f : files) {
                    if (f != null && f.getAbsolutePath().endsWith(".SF")) {
                        return f.getAbsolutePath();
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 解压缩一个文件acjJar apk jar等的后缀文件
     * 只解压开头连续的 META-INF 条目，最多三个
     *
     * @param filePath apk 文件路径
     * @param outDir   zip包要解压缩的目标路径
     * @return true if the file exists and no IO error occurred
     */
    private static boolean unzipMetaInf(String filePath, String outDir) {
        // Holds the distinct entry names written so far, so the loop can stop after three files.
        HashSet<String> certsSet = new HashSet<String>();
        File fl = new File(filePath);
        if (!fl.exists()) {
            return false;
        }
        SuningLog.d("--unZipDir--:" + outDir);
        File unZipDirFile = new File(outDir);
        // Emptying the scratch directory first keeps files from an earlier archive from being read
        // as this archive's signature files.
        if (unZipDirFile.exists()) {
            FileUtil.delFolder(outDir);
        }
        // 保证生成文件夹存在
        unZipDirFile.mkdirs();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(fl));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entries are read in archive order, and extraction stops at the first directory
                // or non-META-INF entry. Only a run of META-INF files at the very start of the
                // archive is copied. An archive that begins with other entries leaves the
                // directory empty, yet the method still returns true.
                if (entry.isDirectory() || !entry.getName().startsWith("META-INF")) {
                    break;
                }
                int count;
                File target = new File(outDir, entry.getName());
                // Rejects entry names such as ../x that resolve outside outDir. The IOException it
                // throws is caught below, and the method returns false.
                checkInsideDir(outDir, target);
                SuningLog.d("--target.getParentFile--:" + target.getParentFile().getAbsolutePath());
                if (!target.getParentFile().exists()) {
                    // 保证生成文件夹存在
                    target.getParentFile().mkdirs();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    byte buf[] = new byte[10240];
                    while ((count = zin.read(buf, 0, buf.length)) != -1) {
                        bos.write(buf, 0, count);
                    }
                    bos.flush();
                } finally {
                    bos.close();
                }
                certsSet.add(entry.getName());
                // After three distinct names the loop ends without reading further. For an archive
                // that starts with MANIFEST.MF, CERT.SF and CERT.RSA, all three are copied and a
                // fourth META-INF entry is not.
                if (certsSet.size() == 3) {
                    break;
                }
                zin.closeEntry();
            }
            zin.close();
            return true;
        } catch (IOException e) {
            SuningLog.e("SignUtility", e);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    SuningLog.e("SignUtility", e);
                }
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator appended to the base stops a sibling path such as /x/UNZIP_META_INF2/a from
     * passing as inside /x/UNZIP_META_INF. A target equal to the base itself also fails.
     */
    private static void checkInsideDir(String outDir, File target) throws IOException {
        String basePath = new File(outDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * 解压缩一个文件acjJar apk jar等的后缀文件
     *
     * @param fileName apk 文件路径
     * @param outFile  zip包要解压缩的目标路径
     * @return true if all three cert files were extracted
     */
    private static boolean unzipCertFiles(String fileName, String outFile) {
        if (!new File(fileName).exists()) {
            return false;
        }
        File outDirFile = new File(outFile);
        // An existing directory is deleted and not recreated here; the mkdirs on each output
        // file's parent rebuilds the path later.
        if (outDirFile.exists()) {
            FileUtil.delFolder(outFile);
        } else {
            outDirFile.mkdirs();
        }
        // zip解压缩
        ArrayList<String> certsList = new ArrayList<String>();
        certsList.add("CERT.RSA");
        certsList.add("CERT.SF");
        certsList.add("MANIFEST.MF");
        String fileCola;
        // Each of the three names opens its own ZipFile, which is closed in the finally block. The
        // first missing entry or any exception returns false, leaving any files already copied;
        // the fallback extractor deletes them when it clears the directory.
        for (int i = 0; i < certsList.size(); i++) {
            ZipFile zipFile = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                fileCola = certsList.get(i);
                ZipEntry entry;
                String innerName = "META-INF/" + fileCola;

                zipFile = new ZipFile(fileName);
                entry = zipFile.getEntry(innerName);

                if (entry != null) {
                    inputStream = zipFile.getInputStream(entry);
                }
                if (inputStream != null) {
                    // Joins paths by concatenation, so outFile must end with a separator, as
                    // unzipDir does.
                    File wtFile = new File(outFile + "META-INF/" + fileCola);
                    if (wtFile.exists()) {
                        wtFile.delete();
                    }
                    if (!wtFile.getParentFile().exists()) {
                        // 保证生成文件夹存在
                        wtFile.getParentFile().mkdirs();
                    }
                    int count;
                    fos = new FileOutputStream(wtFile);
                    byte buf[] = new byte[1024];
                    while ((count = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, count);
                    }
                    fos.flush();
                    inputStream.close();
                    fos.close();
                } else {
                    return false;
                }
            } catch (Exception e) {
                SuningLog.e("SignUtility", e);
                return false;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {
                    SuningLog.e("SignUtility", e);
                }
            }
        }

        return true;
    }


}
