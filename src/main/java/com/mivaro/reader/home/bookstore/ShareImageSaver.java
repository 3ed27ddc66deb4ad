package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;

import java.io.FileNotFoundException;

/**
 * Writes a snapshot to storage off the main thread, adds it to the gallery, then posts what (1 or
 * 3) to the activity's handler to start the share.
 */
final class ShareImageSaver implements Runnable {
   final ZoreShareActivity activity;
   final Bitmap bitmap;
   final int what;

   ShareImageSaver(ZoreShareActivity shareActivity, Bitmap b, int whatSocial) {
      activity = shareActivity;
      bitmap = b;
      what = whatSocial;
   }

   @Override
   public void run() {
      // Static field; the handler reads the latest name, e.g. a 13-digit millisecond count plus
      // ".jpg".
      activity.imageFileName = System.currentTimeMillis() + ".jpg";
      activity.savedImagePath = ShareUtil.saveBitmap(bitmap, activity.imageFileName);
      // An empty path means nothing was saved, so no share starts.
      if(!activity.savedImagePath.isEmpty()) {
         try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), "/sdcard/example.shop/image/share/"
                  + activity.imageFileName, activity.imageFileName, null);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                  Uri.parse("file://" + activity.savedImagePath)));
            // Sent only after the gallery insert succeeds; FileNotFoundException skips the share.
            activity.shareHandler.sendEmptyMessage(what);
         } catch (FileNotFoundException e) {
            SuningLog.e(this, e);
         }
      }
   }
}
