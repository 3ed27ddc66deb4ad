/*
 * Static helpers for reading and writing files and assets, moving and deleting files and
 * directories, and looking up two tables kept in assets. Error messages come from a JSON asset
 * that is parsed once into jsonObj and then reused by getErrorMessage. Area codes come from a text
 * asset that is read again into jsonAera on every setAreaCode call; the entry matching the stored
 * current city is then saved through SprefsCommon. Writing PayAera.json ends by calling
 * setAreaCode. The stream-based readers and writers catch their exceptions and log them, so
 * callers get empty, null or partial results instead of exceptions.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.common.SprefsCommon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件操作公用方法类
 */
public class FileUtil {
    /**
     * Log tag for the error logging in this class.
     */
    private static final String TAG = LogUtils.makeLogTag(FileUtil.class);
    /**
     * Parsed error-code table, keyed first by error type and then by error code. Once a read
     * succeeds it is kept for the life of the process and the asset is not parsed again.
     */
    private static JSONObject jsonObj;
    /**
     * Raw text of the area_code asset, replaced on each successful read; a failed read leaves the
     * earlier text in place.
     */
    private static String jsonAera;//地区代码
    /**
     * Saved as the city code when the area-code asset has never been read successfully.
     */
    public static final String AEROMISS = "aeromiss";

    /**
     * Reads the whole file as text in 4096-char chunks using the default charset. On an
     * IOException the characters read so far, possibly none, are returned and no error reaches the
     * caller.
     */
    public static String deserializeString(File file) {
        FileReader reader = null;
        StringBuffer str = new StringBuffer();
        try {
            reader = new FileReader(file);
            char[] buffer = new char[1024 * 4];
            int charRead;
            // Reader.read returns -1 at end of input and at least one char otherwise, so the > 0
            // test ends the loop at end of file.
            while ((charRead = reader.read(buffer)) > 0) {
                // 读取字符到缓冲区
                str.append(buffer, 0, charRead);
            }
        } catch (IOException ex) {
            LogUtils.e(TAG, "", ex);
        } finally {
            // reader is still null when the FileReader constructor fails, for example on a missing
            // file, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LogUtils.e(TAG, "", ex);
                }
            }
        }
        return str.toString();
    }

    /**
     * Returns null when the table can't be loaded or errorCode is null or absent. An unknown
     * errorType makes getJSONObject throw; that exception is logged and null is returned.
     */
    public static String getErrorMessage(Context ctx, String errorType, String errorCode) {
        // Lazy load: a failed read leaves jsonObj null, so the next call tries the asset again.
        if (null == jsonObj) {
            readJSONFile(ctx, errorType, errorCode);
        }
        String errorName = null;
        try {
            JSONObject errorObj = null;
            if (null != jsonObj) {
                errorObj = jsonObj.getJSONObject(errorType);
            }

            if (null != errorObj && null != errorCode && errorObj.has(errorCode)) {
                errorName = errorObj.getString(errorCode);
            }
        } catch (JSONException ex) {
            LogUtils.e(TAG, "", ex);
        }
        return errorName;
    }


    // 从地区代码文件读取当前城市的地区代码并保存
    public static void setAreaCode(Context context) {
        SprefsCommon sprefsCommon = new SprefsCommon(context);
        String areaCode = null;
        // Reads the asset again on every call instead of caching it the way the error table is
        // cached.
        readJSONFile(context);

        if (jsonAera == null) {
            // 没有地区代码文件，使用缺省标记
            areaCode = AEROMISS;
        } else {

            // An empty stored city skips the lookup and starts location instead, and a null code
            // is saved at the end.
            if (!sprefsCommon.getCurrentCity().equals("")) {

                // Entries are expected as city=code pairs separated by a semicolon and CRLF. For
                // example, "A=1;\r\nB=2" splits into "A=1" and "B=2", and a current city of "B"
                // saves "2".
                String[] areaBySemiColon = jsonAera.split(";\r\n");
                for (String area : areaBySemiColon) {
                    String[] areaByEquals = area.split("=");
                    if (areaByEquals[0].equals(sprefsCommon.getCurrentCity())) {
                        areaCode = areaByEquals[1];
                        LogUtils.d("mylog", areaByEquals[0] + "=" + areaByEquals[1]);
                        sprefsCommon.setCurrentCityCode(areaCode);
                        // Stops at the first matching entry, so any later entry for the same city
                        // is ignored.
                        return;
                    }
                }
            } else {
                //初始化定位
                BaiduLocationHelper locationHelper = BaiduLocationHelper.getBaiduLocationHelper();
                locationHelper.LocationInit(context);
                locationHelper.startLocation();
            }
        }
        // Reached with AEROMISS when the asset was never read, or with null when no entry matched
        // or location was just started.
        sprefsCommon.setCurrentCityCode(areaCode);
    }


    /**
     * 读取错误码json文件
     */
    private static void readJSONFile(Context ctx, String errorType, String errorCode) {

        // Copies the errorCodeContent.json asset into memory in 1 KB reads. It is decoded by
        // ByteArrayOutputStream.toString, which uses the default charset, and then parsed.
        ByteArrayOutputStream baos;
        byte[] buffer = new byte[1024];
        int len;
        InputStream inputStream;
        baos = new ByteArrayOutputStream();
        try {
            inputStream = ctx.getResources().getAssets().open("errorCodeContent.json");
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            inputStream.close();
            // Assigned only after a full read and a successful parse, so on any exception jsonObj
            // keeps its previous value.
            jsonObj = new JSONObject(baos.toString());
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
    }

    /**
     * 读取地区代码文件
     */
    private static void readJSONFile(Context ctx) {
        // Same copy loop as the error table, but for the area_code asset, decoded explicitly as
        // UTF-8.
        ByteArrayOutputStream baos;
        byte[] buffer = new byte[1024];
        int len;
        InputStream inputStream;
        baos = new ByteArrayOutputStream();
        try {
            inputStream = ctx.getAssets().open("area_code");
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            jsonAera = new String(baos.toByteArray(), "UTF-8");
            baos.close();
            inputStream.close();
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
    }

    /**
     * 写字符串数据到文件
     */
    public static void writeStringToFile(String content, String filePath) {
        // Append mode creates the file if it is absent and adds content plus a line separator at
        // the end. Parent directories are not created, so a missing directory makes the
        // constructor throw, and that is only logged.
        File file = new File(filePath);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file, true));
            writer.write(content);
            writer.newLine();
        } catch (IOException ex) {
            LogUtils.e(TAG, "", ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    LogUtils.e(TAG, "", ex);
                }
            }
        }
    }

    /**
     * 获取不带后缀的文件名
     *
     * @param filename
     * @return
     */
    public static String getFilenameWithoutSuffix(String filename) {
        // Cuts at the last dot, so "a.b.txt" gives "a.b". With no dot, lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean isSDCARDMounted() {
        return DeviceInfoUtil.isCanUseSdCard();
    }

    /**
     * 写字符串数据到文件
     */
    public static void writeStringToFile(Context context, StringBuffer content) {
        // Replaces PayAera.json in the app's private files directory on each call. setAreaCode is
        // called from the finally block, so it runs even when the write failed.
        String filePath = context.getFilesDir() + File.separator + "PayAera.json";
        File file = new File(filePath);
        BufferedWriter writer = null;
        try {
            //mode:false不追加文件
            writer = new BufferedWriter(new FileWriter(file, false));

            writer.write(content.toString().toCharArray());
            writer.newLine();
        } catch (IOException ex) {
            LogUtils.e(TAG, "", ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    LogUtils.e(TAG, "", ex);
                }
            }

            // 保存后重新设置地区代码
            setAreaCode(context);

        }
    }

    /**
     * 读取Assets文件夹下文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetsfile(Context context, String fileName) {

        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // The asset is decoded with the default charset.
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            // readLine drops line terminators, so "a\nb" comes back as "ab". Any exception, such
            // as a missing asset, makes the method return null.
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 移动文件到指定目录
     *
     * @param oldPath: String 原文件路径 如：c:/fqf.txt
     * @param newPath: String 目标目录路径 如：f:/dir
     */
    public static boolean moveFile(String oldPath, String newPath) {
        // Returns false when oldPath is not an existing regular file. Otherwise it creates newPath
        // if needed and returns renameTo's result, keeping the file's name inside newPath.
        boolean flag = true;
        File oldFile = new File(oldPath);
        if (oldFile.exists() && oldFile.isFile()) {
            File dir = new File(newPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            flag = oldFile.renameTo(new File(newPath + File.separator + oldFile.getName()));
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 移动目录到指定目录，完成后删除原目录
     *
     * @param oldPath: String 原目录路径 如：c:/a
     * @param newPath: String 目标目录路径 如：f:/b
     */
    public static boolean moveDirectory(String oldPath, String newPath) {
        // Returns false when oldPath is not an existing directory.
        boolean flag = false;
        File oldFile = new File(oldPath);
        if (oldFile.exists() && oldFile.isDirectory()) {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            File[] files = oldFile.listFiles();
            // The result of each child move is ignored; subdirectories recurse into a directory of
            // the same name under newPath.
            for (File file : files) {
                if (file.isFile()) {
                    moveFile(file.getAbsolutePath(), newFile.getAbsolutePath());
                } else if (file.isDirectory()) {
                    moveDirectory(file.getAbsolutePath(), newFile.getAbsolutePath() + File.separator + file.getName());
                }
            }
            // File.delete fails on a non-empty directory, so the result is true only when every
            // child was actually moved out.
            flag = oldFile.delete();
        }
        return flag;
    }

    /**
     * 递归删除文件
     *
     * @param fileDir
     */
    public static void recursionDelFile(String fileDir) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(fileDir)) {
            File file = new File(fileDir);
            recursionDelFile(file);
        }
    }

    /**
     * 递归删除文件
     *
     * @param file
     */
    public static void recursionDelFile(File file) {
        // Depth-first: children are deleted before their directory, because a directory must be
        // empty to be deleted. Delete failures are neither retried nor reported.
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File childFile : files) {
                    recursionDelFile(childFile);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }


}
