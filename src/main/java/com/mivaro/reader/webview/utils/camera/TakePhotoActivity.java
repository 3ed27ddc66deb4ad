/*
 * Full-screen portrait screen that captures one photo and uploads it. onCreate reads title, size
 * and uploadUrl from the launching Intent and closes at once when uploadUrl is empty. The shutter
 * calls CameraContainer.takePhoto with this activity as listener: onCaptureStart shows loading,
 * and onPhotoSaved uploads the saved file through UploadUtils. It then finishes with RESULT_OK,
 * putting the uploaded URL, or an empty string on failure, under picUrl.
 */
package com.mivaro.reader.webview.utils.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;

import java.util.HashSet;
import java.util.Set;

/** 拍摄界面 */
public class TakePhotoActivity extends SuningActivity implements View.OnClickListener, CameraContainer.CaptureListener {
    
    /** Camera布局文件 */
    private CameraContainer cameraContainer;
    
    /** title */
    private String title;
    
    /** 大小 */
    private int picSize;
    
    /** 快门按钮 */
    private ImageButton shutterButton;
    
    /** 上传地址 */
    private String uploadUrl;
    
    /** onCreate*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Portrait is locked because CameraView always turns the preview by 90 degrees.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webviewjs_camera);
        
        TextView titleText = (TextView)findViewById(R.id.title);
        cameraContainer = (CameraContainer)findViewById(R.id.container);
        shutterButton = (ImageButton)findViewById(R.id.btn_shutter_camera);
        ImageView switchButton = (ImageView)findViewById(R.id.btn_switch_camera);
        
        shutterButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        
        // 获取Intent参数信息
        Intent it = getIntent();
        title = it.hasExtra("title") ? it.getStringExtra("title") : "";
        // A missing or non-positive size falls back to 350; for example, size=0 becomes 350.
        picSize = it.getIntExtra("size", 350);
        picSize = picSize > 0 ? picSize : 350;
        uploadUrl = it.getStringExtra("uploadUrl");
        if (TextUtils.isEmpty(uploadUrl)) {
            SuningToast.showMessage(this, R.string.take_pic_uploadurl_is_null);
            // finish only schedules closing, so the lines below still run on the views already
            // found.
            finish();
        }
        
        cameraContainer.setPicSize(picSize);
        titleText.setText(title);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btn_back:
                finish();
                break;
            // 快门
            case R.id.btn_shutter_camera:
                // The shutter stays disabled until onPhotoSaved, so a second tap cannot start
                // another capture while one is in progress.
                shutterButton.setClickable(false);
                cameraContainer.takePhoto(TakePhotoActivity.this);
                break;
            //  置换摄像头
            case R.id.btn_switch_camera:
                cameraContainer.switchCamera();
                break;
            default:
                break;
        }
    }
    
    @Override
    public final void onCaptureStart() {
        showLoading();
    }
    
    @Override
    public final void onPhotoSaved(String photoUrl) {
        // This runs on CameraContainer's worker thread. Upload results therefore arrive through a
        // Handler on the main looper, where the views and finish can be touched.
        UploadUtils uploadutil = new UploadUtils();
        Set<String> files = new HashSet<String>();
        files.add(photoUrl);
        uploadutil.uploadImage(uploadUrl, files, picSize, new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                // Loading is dismissed for every message, including codes not handled below.
                dismissLoading();
                switch (msg.what) {
                    // 上传成功
                    case 1102:
                        // Code 1102 carries the uploaded picture's URL in obj; a null obj is
                        // returned as an empty string.
                        String url = "";
                        if (msg.obj != null) {
                            url = (String) msg.obj;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("picUrl", url);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    // 上传失败
                    case 1101:
                        // A failure also returns RESULT_OK, so the caller can tell it apart only
                        // by the empty picUrl.
                        Intent it = new Intent();
                        it.putExtra("picUrl", "");
                        setResult(RESULT_OK, it);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // The shutter is re-enabled on the UI thread as soon as the upload is started, not when
        // it finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shutterButton.setClickable(true);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	public final String getPageName() {
		return getString(R.string.page_take_photo);
	}
}
