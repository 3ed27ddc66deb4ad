/*
 * Uploads pictures one at a time as hand-built multipart/form-data POST requests. uploadImage
 * copies the paths and starts a worker thread. For each path the thread decodes the file, scales
 * it down when asked, turns it into JPEG bytes through Utils.bitmap2byteArr, posts it with
 * uploadFile and reads back the "url". The first failure ends the loop. The caller gets the
 * outcome only as one Message on the given Handler, which is delivered on that handler's thread.
 */
package com.mivaro.mobile.ucwv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ucwv.model.UFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Uploads pictures of a page as a multipart form. The server answers JSON: "errorCode" "1" with
 * "errorMessage" on failure, otherwise the stored picture's "url".
 */
public class UploadUtils {
    /** handler message: upload failed (obj: the server's message or null) */
    public static final int UPLOAD_FAILED = 1101;
    /** handler message: upload done (obj: the pictures' urls, comma separated) */
    public static final int UPLOAD_SUCCEED = 1102;
    /**
     * Each part opens with "--" plus this value, and the body ends with "--" plus this value plus
     * "--".
     */
    private static final String BOUNDARY = "----SNUploadBoundary";

    /** Posts the form fields and files; the response body, or null when the request failed. */
    public static String uploadFile(String uploadUrl, Map<String, String> params, List<UFile> files) {
        // Declared outside the try so the finally block can disconnect even when a write throws.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // A connect timeout of 15 s or a read timeout of 30 s throws and ends in the catch
            // block, which returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field becomes one part: the boundary line, a disposition header, a
                    // blank line, then the value and CRLF, all encoded as UTF-8.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (UFile f : files) {
                    // A file without bytes is skipped, so it adds no part at all.
                    if (f.getData() == null) {
                        continue;
                    }
                    // Every file part is sent as image/jpeg, which matches the JPEG bytes that
                    // readPicture produces.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getFormName()
                            + "\"; filename=\"" + f.getFileName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
                            .getBytes("UTF-8"));
                    out.write(f.getData());
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            // Closing the stream ends the request body before the response code is asked for.
            out.close();
            // Integer division groups the status codes: 201 / 100 = 2 passes, while 302 / 100 = 3
            // or 404 / 100 = 4 return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Any exception (bad URL, I/O error, timeout) gives the same null as a non-2xx reply,
            // so callers cannot tell these cases apart.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A maxSize of 0 uploads the pictures at their decoded size.
     */
    public void uploadImage(String uploadUrl, Collection<String> paths, Handler handler) {
        uploadImage(uploadUrl, paths, 0, handler);
    }

    /**
     * Uploads each picture (scaled down so its longer side is at most maxSize pixels when maxSize
     * is above 0) on a worker thread and tells the handler the result.
     */
    public void uploadImage(final String uploadUrl, final Collection<String> paths, final int maxSize,
                            final Handler handler) {
        // The paths are copied on the caller's thread, so later changes to the caller's collection
        // do not reach the worker; a null collection throws here.
        final List<String> list = new ArrayList<String>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder urls = new StringBuilder();
                String failure = null;
                // failure stays null unless the server sent an errorMessage, for example on a
                // network error, an unreadable picture or bad JSON.
                boolean failed = false;
                for (String path : list) {
                    List<UFile> files = new ArrayList<UFile>();
                    UFile file = new UFile();
                    file.setFormName("images");
                    // String.valueOf turns a null path into "null" instead of throwing;
                    // readPicture then returns null for it.
                    file.setFileName(new File(String.valueOf(path)).getName());
                    file.setData(readPicture(path, maxSize));
                    files.add(file);
                    // A picture that cannot be read counts as a failure and sends no request.
                    String response = file.getData() == null ? null : uploadFile(uploadUrl, null, files);
                    if (response == null) {
                        failed = true;
                        // Processing stops at the first failure, and the urls gathered so far are
                        // dropped because the failure message carries only the server's text.
                        break;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString gives "" when the key is missing, so only an explicit "1" is
                        // treated as an error.
                        if ("1".equals(json.optString("errorCode"))) {
                            failed = true;
                            failure = json.optString("errorMessage", null);
                            break;
                        }
                        if (urls.length() > 0) {
                            urls.append(',');
                        }
                        // getString throws when "url" is missing, and the catch treats that as a
                        // failure.
                        urls.append(json.getString("url"));
                    } catch (JSONException e) {
                        failed = true;
                        break;
                    }
                }
                // An empty path list sends UPLOAD_SUCCEED with "".
                Message msg = handler.obtainMessage(failed ? UPLOAD_FAILED : UPLOAD_SUCCEED,
                        failed ? failure : urls.toString());
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns null for a null path or for a file that BitmapFactory cannot decode.
     */
    private static byte[] readPicture(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            // Example: 4000x3000 with maxSize 1000 gives a scale of 0.25 and an image of 1000x750.
            // For 4000x2 the height becomes 0, which Math.max raises to 1.
            float scale = (float) maxSize / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return Utils.bitmap2byteArr(bitmap);
    }
}
