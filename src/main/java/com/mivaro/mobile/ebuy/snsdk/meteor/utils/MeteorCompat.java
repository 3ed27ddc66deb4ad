/*
 * Saves a loaded image into a directory as a PNG. saveImage first makes sure the directory exists,
 * then loads the image through Meteor, and once a bitmap arrives it compresses and writes it on an
 * AsyncTask background thread. The listener gets the outcome in one of three places: right away if
 * the directory cannot be made, in the load callback if no bitmap came back, or in onPostExecute
 * after the write. On success it gets the absolute file path, otherwise an empty string.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MeteorCompat {
    /**
     * Receives the outcome of saveImage. url is the address that was passed in, and saveFilePath
     * is empty whenever succeed is false.
     */
    public interface SaveImageListener {
        /**
         * 图片保存结果
         * @param succeed 是否成功
         * @param saveFilePath 保存路径
         */
        void onSaveImageResult(boolean succeed, String url, String saveFilePath);
    }

    /**
     * 保存图片，保存路径格式 : {saveFileDir}/{图片地址的文件名}，以PNG格式写入<br>
     * @param context 上下文
     * @param url 图片路径
     * @param saveFileDir 保存文件路径
     * @param listener 保存图片结果回调
     */
    public static void saveImage(final Context context, final String url,
            final String saveFileDir, final SaveImageListener listener) {
        // saveFileDir names a directory; the file name inside it is taken from the URL later.
        final File saveFile = new File(saveFileDir);
        // mkdirs runs only when the directory is missing. If it fails, the failure is reported
        // before any image is loaded.
        if (!saveFile.exists() && !saveFile.mkdirs()) {
            if (listener != null) {
                listener.onSaveImageResult(false, url, "");
            }
            SuningLog.e("MeteorCompat:saveImage", "save image, make dirs fail : " + saveFileDir);
            return;
        }
        Meteor.with(context).loadImage(url, new LoadListener() {
            @Override
            public void onLoadCompleted(View v, ImageInfo imageInfo) {
                // A completed load with no bitmap is reported as a failure, and no background task
                // is started.
                if (imageInfo.getBitmap() == null) {
                    if (listener != null) {
                        listener.onSaveImageResult(false, url, "");
                    }
                    return;
                }
                    // Encoding and file I/O run on a background thread, and onPostExecute then
                    // reports the result on the main thread.
                    new AsyncTask<Bitmap, Void, String>() {
                        @Override
                        protected String doInBackground(Bitmap... bitmaps) {
                            FileOutputStream fos = null;
                            try {
                                int pos = url.lastIndexOf("/");
                                String fileName;
                                if (pos == -1) {
                                    fileName = url;
                                } else {
                                    fileName = url.substring(pos + 1);
                                }
                                File saveImageFile = new File(saveFile, fileName);
                                fos = new FileOutputStream(saveImageFile);
                                // The bitmap is always written as PNG whatever the name's suffix.
                                // PNG is lossless, so the quality value of 100 has no effect.
                                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                return saveImageFile.getAbsolutePath();
                            } catch (Exception e) {
                                SuningLog.e("MeteorCompat:saveImage", e);
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    SuningLog.e("MeteorCompat:saveImage", e);
                                }
                            }
                            // Reached after any exception logged above. The empty string tells
                            // onPostExecute that the save failed.
                            return "";
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            if (listener != null) {
                                // Success is judged only by whether a path came back.
                                listener.onSaveImageResult(!TextUtils.isEmpty(s), url, s);
                            }
                        }
                    }.execute(imageInfo.getBitmap());
            }
        });
    }
}
