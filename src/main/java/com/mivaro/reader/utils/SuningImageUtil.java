/*
 * Downloads, decodes, saves and names images. returnBitmap fetches a URL through the SDK's URL
 * filter and connection helper and decodes the body read by readStream; cacheImage combines it
 * with getImageName to keep a JPEG copy in the network cache directory, skipping the download when
 * a valid file is already there. The GIF helpers move raw bytes between the network, a byte array
 * and a file without decoding. Failures are logged and turned into null, an empty result or
 * nothing, except where a method declares an exception.
 */
package com.mivaro.reader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.util.ImageFileCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.HttpNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.utils.Paths;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class SuningImageUtil extends com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil {


    /**
     * 根据图片的url路径获得Bitmap对象,用于开启图片颜色处理。
     *
     * @param url
     * @param LoadByRgb565
     * @return Bitmap
     */
    public static Bitmap returnBitmap(String url, boolean LoadByRgb565) {
        Bitmap bitmap = null;
        Bitmap fitBitmap = null;
        // These options, including the purgeable flag and the 12 KB temp buffer, reach only the
        // RGB_565 decode; the other branch decodes with defaults.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[12 * 1024];
        if (LoadByRgb565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        InputStream in = null;
        HttpURLConnection urlConnection = null;
        URL taskUrl = null;
        try {
            taskUrl = new URL(url);
            // When present, the SDK's URL filter may replace the URL before connecting; a
            // malformed URL or a null from the filter ends the call with null.
            SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (urlFilter != null) {
                taskUrl = urlFilter.performFiltering(taskUrl);
            }
        } catch (MalformedURLException e) {
            SuningLog.e("SuningImageUtil MalformedURLException", e);
        }
        if (null == taskUrl) {
            return null;
        }

        try {
            urlConnection = HttpUrlConnectionUtils.openConnection(taskUrl);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            in = urlConnection.getInputStream();
            // readStream also closes in, so the close in the finally block meets an already closed
            // stream.
            byte[] data = readStream(in);
            if (LoadByRgb565) {
                fitBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                fitBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            bitmap = fitBitmap;
        } catch (Throwable e) {
            SuningLog.e("returnBitmapFail", e);
            bitmap = null;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                SuningLog.e("IOException", e.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * 根据图片的url路径获得byte对象。
     *
     * @param url
     * @return byte
     */
    public static byte[] returnGifByte(String url) {
        // Returns the raw body only for a successful response; a failed or absent response gives
        // null.
        HttpNetConnector httpNetConnector = new HttpNetConnector();
        NetResponse netResponse = httpNetConnector.fetch(url);
        if (netResponse != null && netResponse.isSuccess()) {
            byte[] gifByte = netResponse.data;
            return gifByte;
        } else {
            return null;
        }
    }

    /**
     * 保存Gif动图。
     *
     * @param gifbyte
     * @param filePath
     */
    public static void saveGif(String filePath, byte[] gifbyte) {
        // Creates or overwrites the file; a missing directory, a write failure or a null array is
        // printed and swallowed, so the caller gets no sign of it.
        FileOutputStream fos = null;

        try {
            final File f = new File(filePath);
            fos = new FileOutputStream(f);
            fos.write(gifbyte);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then closes the caller's stream as well, so
     * that stream cannot be read again.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.close();
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * 获取gif图片获得的byte数组。
     *
     * @param path
     * @return byte[]
     */
    public static byte[] toGifArray(String path) throws IOException {
        // A missing file is reported by throwing, but a read failure is only logged and yields
        // null.
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        byte[] data = null;
        // Sizing the buffer to the file length avoids regrowing it while copying.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            short bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len;
            while (-1 != (len = in.read(buffer, 0, bufSize))) {
                baos.write(buffer, 0, len);
            }
            data = baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            SuningLog.e("SuningImageUtil", e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                SuningLog.e("SuningImageUtil", e);
            }
            baos.close();
        }
        return data;
    }

    /**
     * 通过网络图片url解析图片名称
     *
     * @param imgUrl
     * @return 图片名称
     */
    private static String getImageName(String imgUrl, boolean keepExtension) {
        String[] pieces = imgUrl.trim().split("/");
        String key = "";
        int piecesNum = pieces.length;
        if (piecesNum > 4) {
            StringBuffer sb = new StringBuffer(pieces[piecesNum - 3]).append("_");
            key = sb.append(pieces[piecesNum - 2]).append("_").append(pieces[piecesNum - 1]).toString();
        } else if (piecesNum > 3) {
            StringBuffer sb = new StringBuffer(pieces[piecesNum - 2]).append("_");
            key = sb.append(pieces[piecesNum - 1]).toString();
        } else {
            SuningLog.e("SuningImageUtil", "illegal url:" + imgUrl);
            key = imgUrl;
        }
        //add image size param
        key = key.toLowerCase(Locale.ENGLISH);
        int sizePosition = key.indexOf("?");
        if (sizePosition > 0) {
            String ext = key.substring(sizePosition + 1);
            key = new StringBuffer(ext).append("_").append(key.substring(0, sizePosition)).toString();
        }
        if (!keepExtension) {
            //strip image extension
            int extPos = -1;
            // .jpg is looked for before .png and only its first occurrence is cut; an extension at
            // index 0 leaves the key whole.
            if (key.contains(".jpg")) {
                extPos = key.indexOf(".jpg");
            } else if (key.contains(".png")) {
                extPos = key.indexOf(".png");
            } else {
                SuningLog.w("SuningImageUtil", "illegal image name:" + key);
            }
            if (extPos > 0) {
                key = key.substring(0, extPos);
            }
        }
        // Spaces, newlines and carriage returns are stripped wherever they appear in the key.
        if (key.contains(" ")) {
            key = key.replaceAll(" ", "");
        }
        if (key.contains("\n")) {
            key = key.replaceAll("\n", "");
        }
        if (key.contains("\r")) {
            key = key.replaceAll("\r", "");
        }
        return key;
    }

    public static String getImageName(String imgUrl) {
        return getImageName(imgUrl, false);
    }

    /**
     * 将网络图片缓存至本地
     *
     * @return 返回图片缓存路径
     */
    public static String cacheImage(String url) {
        // An empty string means no SD card is mounted; otherwise the path is returned whether or
        // not the download and save succeeded.
        String imageName = "";
        if (!ImageFileCache.isSdCardMounted()) {
            return imageName;
        }
        // keepExtension is true here, so the file name keeps its .jpg or .png part although the
        // bitmap is always written as JPEG.
        imageName = getImageName(url, true);

        final String filePath = Paths.networkCacheDirectory() + File.separator + imageName;
        if (!ImageFileCache.isFileValid(filePath)) {
            Bitmap bmp = returnBitmap(url, false);
            try {
                //save image
                ImageFileCache.saveBitmap(filePath, bmp, Bitmap.CompressFormat.JPEG);
                SuningLog.d("---dm---", "save Dm bitmap Sucess!");
                // The bitmap is recycled once written, since it is only used to produce the file.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } catch (IOException e) {
                SuningLog.d("---dm---", "save Dm bitmap error " + e);
            } catch (Exception e) {
                SuningLog.d("---dm---", "download Dm bitmap error " + e);
            }
        }
        return filePath;
    }
}
