/*
 * Drives two camera captures in turn, front then back, telling the sides apart by request code,
 * and stores each photo as a Bitmap and as bytes in IDCardUtil's static fields. It is
 * IDCardUtil.instance.activity while alive and closes on a finish broadcast. A cancelled or empty
 * capture at either step closes the screen.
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

import com.mivaro.mobile.faceid.util.BitmapConvertUtil;

/**
 * The ID-card capture screen that IDCardUtil starts once the licence holds: the front, then the
 * back, each a camera photo. The caller's IIdCard is told when both are there; without one the
 * screen returns RESULT_OK. It closes on IDCardUtil.closeIdCArd's broadcast.
 */
public class IDCardScanActivity extends Activity {
    private static final String FINISH_ACTION = "com.mivaro.mobile.faceid.IDCardScanActivity.finish";
    private static final int FRONT = 1;
    private static final int BACK = 2;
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
        IDCardUtil.instance.activity = this;
        // needfinish defaults to true; with false the screen stays open after both sides, leaving
        // the caller to close it.
        needFinish = getIntent().getBooleanExtra("needfinish", true);
        registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));
        retry();
    }

    /** Starts again from the front side. */
    public void retry() {
        // Clearing the stored images first keeps a retry from mixing a new front with an old back.
        IDCardUtil.clearIdBitmap();
        capture(FRONT);
    }

    private void capture(int side) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo counts only when the camera returned RESULT_OK with extras; ACTION_IMAGE_CAPTURE
        // without an output URI returns a small Bitmap under "data".
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        if (requestCode == FRONT) {
            IDCardUtil.bitmapIdCardFront = photo;
            IDCardUtil.idfront = BitmapConvertUtil.toBytes(photo);
            capture(BACK);
        } else {
            IDCardUtil.bitmapIdCardBack = photo;
            IDCardUtil.idback = BitmapConvertUtil.toBytes(photo);
            // confirm runs only after the back side is stored, so both sides are in IDCardUtil
            // when it is called.
            if (IDCardUtil.instance.iIdCard != null) {
                IDCardUtil.instance.iIdCard.confirm();
            }
            if (needFinish) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        // Clears the shared reference only if it still points here, so a newer instance that has
        // registered itself keeps its place.
        if (IDCardUtil.instance.activity == this) {
            IDCardUtil.instance.activity = null;
        }
        super.onDestroy();
    }
}
