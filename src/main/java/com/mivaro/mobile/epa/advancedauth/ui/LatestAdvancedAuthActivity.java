/*
 * Hosts the capture fragment and runs the photo flow for advanced auth. onCreate exits unless
 * AdvancedAuthSession supplies a callback; otherwise it clears the earlier photo and dates, adds
 * the fragment and listens for a local finish broadcast. The fragment calls checkCameraPermission,
 * which checks storage permission, sometimes through a dialog and a request with code 9999, before
 * launchCamera starts the camera with an output file whose Uri is kept in imageUri.
 * onActivityResult reads that file, validates, compresses, rotates and scales it, stores the bytes
 * in AdvancedAuthSession.imageData and puts the bitmap straight into the fragment's views.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.faceid.View.HintDialog;
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.advancedauth.common.ImageUtils;
import com.mivaro.mobile.epa.kits.utils.PermissionUtil;
import com.mivaro.mobile.faceid.util.BitmapConvertUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class LatestAdvancedAuthActivity extends Activity{
    protected AdvancedAuthCallback callback;
    protected BroadcastReceiver finishReceiver;
    AdvancedAuthCaptureFragment captureFragment;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int SNEPA_ADVANCED_GALLERY = 100;
    /**
     * Saved under "UriPath" in onSaveInstanceState and restored in onCreate, because it is the
     * only record of where the camera wrote the photo.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = AdvancedAuthSession.instance.callback;

        // && binds tighter than ||, so the activity closes when there is no callback, or when the
        // auth type is "TYPE_ADVANCED" and AuthConfig has no callback; returning here leaves
        // finishReceiver null, which onDestroy checks.
        if (callback != null && AdvancedAuthSession.authType.equals("TYPE_ADVANCED") && AuthConfig.getAuthCallback() == null
         || callback == null){
            finish();
            return;
        }

        AdvancedAuthSession.instance.activity = this;
        // Runs on every start, including recreation, so photo bytes and dates from any earlier
        // pass are dropped.
        AdvancedAuthSession.reset();
        if (null != savedInstanceState) {
            imageUri = savedInstanceState.getParcelable("UriPath");
        }
        setContentView(R.layout.latest_advancedauth_activity);
        captureFragment = new AdvancedAuthCaptureFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.latest_advanced_auth_content, captureFragment, "LatestAdvancedAuthActivity");
        transaction.commitAllowingStateLoss();
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any in-app sender that posts the action "<class name>.finish" through
                // LocalBroadcastManager closes this activity; the filter below uses the same
                // string.
                if (intent.getAction().equals(LatestAdvancedAuthActivity.class.getName() + ".finish")){
                    LatestAdvancedAuthActivity.this.finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter(LatestAdvancedAuthActivity.class.getName() + ".finish"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("UriPath", imageUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * 检查存储权限，已授权则拍照
     */
    public void checkCameraPermission() {
        final String[] appPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Map<String, Boolean> booleanMap = PermissionUtil.checkAppPermissions(this, appPermissions);
        // A null map or a false first value counts as not granted; only one permission is checked,
        // so index 0 is its entry.
        if (booleanMap == null || !(Boolean) booleanMap.values().toArray()[0]) {
            // When a rationale is due, the dialog's button requests the permission with code 9999;
            // otherwise the dialog only dismisses and no request is made.
            boolean rationale = shouldShowRequestPermissionRationale(appPermissions[0]);
            if (rationale) {
                HintDialog.showHint(LatestAdvancedAuthActivity.this.getResources().getString(R.string.advanced_permission_tip), getResources().getString(R.string.advanced_permission_confirm), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtil.applyAppPermissions(LatestAdvancedAuthActivity.this, 9999, appPermissions);
                        HintDialog.dismissDialog();
                    }
                }, null, LatestAdvancedAuthActivity.this.getFragmentManager());

            } else {
                HintDialog.showHint(LatestAdvancedAuthActivity.this.getResources().getString(R.string.advanced_permission_tip_without_pop2), getResources().getString(R.string.advanced_permission_confirm), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintDialog.dismissDialog();
                    }
                }, null, LatestAdvancedAuthActivity.this.getFragmentManager());

            }
        } else {
            launchCamera();
        }
    }

    /**
     * The photo goes to SNEPA/<yyyyMMddHHmmss>.jpg under external storage, so two shots in the
     * same second share a file. imageUri is stored before launching because the result intent is
     * not read for the path.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = new File(Environment.getExternalStorageDirectory() + "//SNEPA");
        if (!path.exists()){
            path.mkdirs();
        }
        CharSequence time = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA));
        String name = time + ".jpg";
        File pathFile = new File(Environment.getExternalStorageDirectory() + "//SNEPA",name);
        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        imageUri = Uri.fromFile(pathFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE, and
        // that case is reported with the no-camera toast.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, SNEPA_ADVANCED_GALLERY);
        } else {
            Toast.makeText(this, "未检测到相机设备", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 9999 request from checkCameraPermission is handled; the camera starts only when
        // its single result is granted.
        if (requestCode == 9999) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned Intent is ignored: the path comes from imageUri, which onCreate restores if
        // the activity was recreated while the camera ran.
        if(requestCode == SNEPA_ADVANCED_GALLERY && resultCode == RESULT_OK){
            String imgRealPath = ImageUtils.getRealPathFromUri(this, imageUri);
            final File file = new File(imgRealPath);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            scanIntent.setData(uri);
            sendBroadcast(scanIntent);
            // Type is checked before size, so a wrong-format file shows only the format dialog;
            // both dialogs just dismiss and leave the earlier photo in place.
            if (!ImageUtils.isImageFile(file)) {
                HintDialog.showHint("格式不正确，请上传jpg、jpeg、bmp格式图片", "取消", "好", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintDialog.dismissDialog();
                    }
                }, getFragmentManager());
            } else if (!ImageUtils.isSmallFile(file)) {
                HintDialog.showHint("图片大小不能超过5M，\n请重新上传", "取消", "好", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintDialog.dismissDialog();
                    }
                }, getFragmentManager());
            }else{
                try {
                    File compressedFile = ImageUtils.compressImage(file);
                    Bitmap bitmap = BitmapFactory.decodeFile(compressedFile.getPath());
                    if (bitmap == null) {
                        Toast.makeText(this, "手持身份证件照载入失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 竖图先旋转为横图
                    if (bitmap.getWidth() < bitmap.getHeight()){
                        bitmap = ImageUtils.rotate90(bitmap);
                    }
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // The factor is 0.618 times the width-to-height ratio of the landscape bitmap;
                    // for example, 4000×3000 gives 0.618 × 4000 / 3000 ≈ 0.824.
                    float scalingFactor = (float) (0.618 * w / h);
                    bitmap = ImageUtils.scaleVertically(bitmap, scalingFactor);
                    // The bytes go into the session before the views are touched, so they are
                    // stored even when captureFragment is null.
                    AdvancedAuthSession.imageData = BitmapConvertUtil.toBytes(bitmap);
                    if (captureFragment != null){
                        AdvancedAuthCaptureFragment fragment = captureFragment;
                        if (bitmap == null) {
                            Toast.makeText(fragment.getActivity(), "手持身份证件照载入失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The tag marks the first capture: only then is the retake view shown
                            // and the transparent overlay hidden, while later captures only swap
                            // the image.
                            if (fragment.captureImage.getTag() == null) {
                                fragment.reCaptureView.setVisibility(View.VISIBLE);
                                fragment.captureTransparentView.setVisibility(View.GONE);
                                fragment.captureImage.setTag("tag_captured");
                            }
                            fragment.captureImage.setImageBitmap(bitmap);
                            fragment.captureImage.setBackgroundResource(0);
                            // The old bitmap is recycled only after the view already holds the new
                            // one, so the view never points at a recycled bitmap.
                            if (fragment.capturedBitmap != null){
                                fragment.capturedBitmap.recycle();
                            }
                            fragment.capturedBitmap = bitmap;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from compressing, decoding, rotating, scaling or converting
                    // ends in the same load-failure toast.
                    Toast.makeText(this, "手持身份证件照载入失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early; any exception from unregistering is ignored.
        if (finishReceiver != null){
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
        }
    }
}
