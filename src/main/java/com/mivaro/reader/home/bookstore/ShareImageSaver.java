/*
 * Saves a captured poster bitmap on a worker thread and then starts its share: it writes the JPEG
 * through ShareUtil.saveBitmap, stores the name and path on the activity, adds the image to the
 * media store, asks the media scanner to index the file, and posts the given what code with the
 * file name to the activity's handler.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;

import java.io.FileNotFoundException;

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
      // The name, e.g. a 13-digit millisecond count plus ".jpg", goes to the handler in the
      // message, so a second save thread cannot swap it.
      final String fileName = System.currentTimeMillis() + ".jpg";
      activity.imageFileName = fileName;
      final String imagePath = ShareUtil.saveBitmap(bitmap, fileName);
      activity.savedImagePath = imagePath;
      // An empty path posts nothing, so no share starts.
      if(!imagePath.isEmpty()) {
         try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), "/sdcard/example.shop/image/share/"
                  + fileName, fileName, null);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                  Uri.parse("file://" + imagePath)));
            activity.shareHandler.sendMessage(activity.shareHandler.obtainMessage(what, fileName));
         } catch (FileNotFoundException e) {
            // A FileNotFoundException from insertImage is logged, and the broadcast and handler
            // message are both skipped.
            SuningLog.e(this, e);
         }
      }
   }
}
