/*
 * Chains five camera captures, using each request code as an index into IMAGES, and puts each
 * photo's bytes into result.b under its IMAGES name. After the last capture it passes result to
 * LivenessUtil.setFaceIdData, then calls the ILiveness. It is LivenessUtil.instance.activity while
 * alive and closes on a finish broadcast; a cancelled or empty capture at any step closes it
 * before setFaceIdData runs.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.megvii.livenessdetection.a.a_2;
import com.mivaro.mobile.faceid.util.BitmapConvertUtil;

/**
 * The liveness screen that LivenessUtil starts once the licence holds: one camera photo for each
 * image the check hands on (best, environment, three actions), then LivenessUtil.setFaceIdData
 * and the caller's ILiveness. It closes on LivenessUtil.closeLive's broadcast.
 */
public class LivenessActivity extends Activity {
    private static final String FINISH_ACTION = "com.mivaro.mobile.faceid.LivenessActivity.finish";
    /**
     * The order fixes the capture sequence: request code 0 takes image_best and code 4, the last,
     * takes image_action3.
     */
    private static final String[] IMAGES = {"image_best", "image_env", "image_action1", "image_action2", "image_action3"};
    private a_2 result;
    private boolean needFinish;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivenessUtil.instance.activity = this;
        needFinish = getIntent().getBooleanExtra("needfinish", true);
        registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));
        retry();
    }

    /** Starts the captures again. */
    public void retry() {
        LivenessUtil.clearFaceIdData();
        // A new a_2 for each retry drops images from an earlier attempt.
        result = new a_2();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        result.b.put(IMAGES[requestCode], BitmapConvertUtil.toBytes(photo));
        // After request code 2 the next capture uses code 3; after code 4, 4+1 equals 5, the array
        // length, so the chain ends.
        if (requestCode + 1 < IMAGES.length) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode + 1);
            return;
        }
        // result.a is set to the current time in milliseconds, as text, just before the result is
        // handed on.
        result.a = String.valueOf(System.currentTimeMillis());
        LivenessUtil.setFaceIdData(result);
        if (LivenessUtil.instance.iLiveness != null) {
            LivenessUtil.instance.iLiveness.confirm();
        }
        if (needFinish) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        // Clears the shared reference only if it still points here, so a newer instance that has
        // registered itself keeps its place.
        if (LivenessUtil.instance.activity == this) {
            LivenessUtil.instance.activity = null;
        }
        super.onDestroy();
    }
}
