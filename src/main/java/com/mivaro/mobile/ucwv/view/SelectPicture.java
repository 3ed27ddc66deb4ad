/*
 * Lets the user pick a picture by taking a photo or choosing one from storage, then sends the
 * image to the system crop activity. showDialog creates one SelectPictureDialog on first use and
 * reuses it; all of its buttons go to a single click listener. The camera branch stores a
 * timestamped file name, and handlePicResult rebuilds the photo's URI from that name when the
 * result intent is null. The crop output is written to the path last given to setFileOutPath.
 */
package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ucwv.R;
import com.mivaro.mobile.ucwv.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @category 头像选择弹框
 */
public class SelectPicture {

    // 调用系统裁剪
    public static final int REQUEST_CODE_CUT = 0xf1;

    private Activity mActivity;
    /**
     * Set only by the camera branch and read by handlePicResult, so it stays empty if no photo
     * capture was started.
     */
    private String fileName = "";//拍照生成的图片文件名
    private String fileOutPath = "";//输出文件名
    private SelectPictureDialog mUpdatePicDialog;

    public SelectPicture(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Dispatches on the clicked view's id: camera, storage, or anything else, which only closes
     * the dialog.
     */
    private View.OnClickListener mImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_picture_selectfrom_camera) {// 拍照
                try {
                    File dir = Utils.getImageFilePath(mActivity);
                    // If the image directory is not writable, a toast asks for storage and the
                    // camera is not started.
                    if (dir.canWrite()) {
                        // The pattern gives a 14-digit timestamp plus ".jpg", so two captures in
                        // the same second produce the same name.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        fileName = sdf.format(new Date()) + ".jpg";
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = null;
                        file = new File(dir, fileName);
                        // The camera writes the full image to this file, which is why the result
                        // may come back without data.
                        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        mActivity.startActivityForResult(it, 1015);
                    } else {
                        SuningToast.showMessage(mActivity, R.string.insert_sdcard);
                    }
                } catch (Exception e) {
                    // Any exception while preparing or starting the capture, including from
                    // getImageFilePath, shows the camera-unavailable message; the dialog is
                    // dismissed in every case.
                    SuningToast.showMessage(mActivity, R.string.camera_is_not_available);
                }
                mUpdatePicDialog.dismiss();
            } else if (v.getId() == R.id.btn_picture_selectfrom_storage) {// 从照片中选取
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.addCategory(Intent.CATEGORY_OPENABLE);
                it.setType("image/*");
                mActivity.startActivityForResult(it, 1014);
                mUpdatePicDialog.dismiss();
            } else {
                // For any other id, the dialog is dismissed only if it is still showing.
                if (mUpdatePicDialog.isShowing()) {
                    mUpdatePicDialog.dismiss();
                }
            }
        }
    };

    public void showDialog() {
        // Built once and kept, so later calls show the same dialog bound to the same activity and
        // listener.
        if (mUpdatePicDialog == null) {
            mUpdatePicDialog = new SelectPictureDialog(mActivity, mImageListener);
        }
        mUpdatePicDialog.show();
    }

    /**
     * 设置输出路径
     *
     * @param fileOutPath
     */
    public void setFileOutPath(String fileOutPath) {
        // Must be set before cropping runs, because gotoPictureCutting reads it for the crop
        // output file.
        this.fileOutPath = fileOutPath;
    }

    /**
     * @category 头像更换结果处理
     * @param requestCode
     * @param intent
     */
    public void handlePicResult (int requestCode, Intent intent) {
        Uri uri;
        // A null intent is treated as the camera case, and the URI is rebuilt from the image
        // directory plus the saved fileName. Otherwise the content URI returned by the picker is
        // used.
        if (intent == null) {
            File picture = Utils.getImageFilePath(mActivity);
            File mFile = new File(picture, fileName);
            uri = Uri.fromFile(mFile);
        } else {
            uri = intent.getData();
        }

        // Crop output is requested at 200 by 200, which matches the 1:1 aspect ratio set in
        // gotoPictureCutting.
        int w = 200;
        int h = 200;
        gotoPictureCutting(uri, w, h);
    }


    /**
     * 进入头像裁切
     */
    public void gotoPictureCutting(Uri uri, int w, int h) {
        // On devices whose model or device name starts with these prefixes, the method returns at
        // once and no crop activity is started.
        boolean notCutting = (Build.MODEL.startsWith("HUAWEI P")
                || Build.DEVICE.startsWith("hwp"));
        if (notCutting) {
            return;
        }
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(uri, "image/*");
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1);// 裁切框比例
        it.putExtra("aspectY", 1);// 裁切框比例
        it.putExtra("outputX", w);// 输出图片大小
        it.putExtra("outputY", h); // 输出图片大小
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        // The cropped image is written to fileOutPath, and the result arrives under
        // REQUEST_CODE_CUT.
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileOutPath)));
        mActivity.startActivityForResult(it, REQUEST_CODE_CUT);// 启动系统裁切activity
    }


}
