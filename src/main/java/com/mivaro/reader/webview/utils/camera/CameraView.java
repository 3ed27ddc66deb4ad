/*
 * Drives an android.hardware.Camera preview on this SurfaceView, starting with the front camera.
 * The constructor opens the camera, and the surface callback configures it and starts the preview
 * once a surface exists. The callback releases the camera when the surface goes away and reopens
 * it on the next surfaceCreated. switchCamera flips frontCamera and reopens, and
 * configureParameters applies the size, JPEG and rotation settings. Autofocus, whether scheduled
 * or from a touch, applies only to the back camera.
 */
package com.mivaro.reader.webview.utils.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 摄像机接口 */
public class CameraView extends SurfaceView {
    /** 相机 */
    private Camera camera;
    /** 前？后 */
    private boolean frontCamera = true;
    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder hold) {
            // Any failure while opening, configuring or attaching the preview is shown as a short
            // toast instead of being thrown.
            try {
                if (camera == null) {
                    openCamera();
                }
                configureParameters();
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.act_camera_unabled, Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public final void surfaceChanged(SurfaceHolder hold, int format, int width, int height) {
            // Each surface change queues a delayed autofocus, which acts only for the back camera.
            scheduleAutoFocus();
        }
        
        @Override
        public final void surfaceDestroyed(SurfaceHolder hold) {
            // camera is set to null after release so that surfaceCreated opens it again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    };
    
    /** 联系context */
    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(surfaceCallback);
        openCamera();
    }
    
    /**
     * 联系context
     *
     * @param context  context
     * @param attrs    attribute
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(surfaceCallback);
        openCamera();
    }
    
    /**
     * 转换相机
     */
    public final void switchCamera() {
        // The flag flips before openCamera so the other lens is chosen. The preview must then be
        // rebuilt, because openCamera released the old camera.
        frontCamera = !frontCamera;
        openCamera();
        if (camera != null) {
            configureParameters();
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
                SuningLog.e(this, e);
            }
            scheduleAutoFocus();
        }
    }
    
    /**
     * 打开相机
     *
     * @return 是否成功
     */
    private boolean openCamera() {
        // Any current camera is stopped and released before another is opened.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        
        if (frontCamera) {
            // 摄像机信息
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Opens the first front-facing camera found. If none exists, the loop ends with camera
            // still null and the method still returns true; false means only that Camera.open
            // threw.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                // 获得摄像机信息
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // 仅需要前置摄像头
                    try {
                        camera = Camera.open(i);
                        break;
                    } catch (Exception e) {
                        camera = null;
                        return false;
                    }
                }
            }
        } else {
            try {
                // Camera.open() with no index opens the first back-facing camera.
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
                return false;
            }
        }
        return true;
    }
    
    /**
    * 拍摄
    *
    * @param pictureCallback    回调
    * @param lis 监听
    */
    public final void takePicture(Camera.PictureCallback pictureCallback, CameraContainer.CaptureListener lis) {
        if (camera != null) {
            camera.takePicture(null, null, pictureCallback);
            // onCaptureStart fires right after the capture is requested, before the JPEG reaches
            // pictureCallback. With no open camera, neither happens.
            lis.onCaptureStart();
        }
    }

    /**
     * 配置参数
     */
    private void configureParameters() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            // Picks whichever of the first and last supported preview sizes has more pixels, so
            // the choice does not depend on list order. With 1920x1080 first and 176x144 last,
            // 2073600 > 25344 selects 1920x1080.
            if (sizes.size() > 0) {
                Camera.Size biggestSize = sizes.get(0);
                Camera.Size smallestSize = sizes.get(sizes.size() - 1);
                if (biggestSize.width * biggestSize.height > smallestSize.width * smallestSize.height) {
                    parameters.setPreviewSize(biggestSize.width, biggestSize.height);
                } else {
                    parameters.setPreviewSize(smallestSize.width, smallestSize.height);
                }
            }
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            // The JPEG rotation is 270 for the front lens and 90 for the back. The preview is
            // turned 90 degrees to match the portrait lock in TakePhotoActivity.
            parameters.setRotation(frontCamera ? 270 : 90);
            camera.setDisplayOrientation(90);
            
            if (!frontCamera) {
                // Auto focus mode is set only for the back camera, which is also the only one
                // scheduleAutoFocus and focusAt drive.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            
            camera.setParameters(parameters);
        }
    }
    
    /** 自动调节焦距 */
    private void scheduleAutoFocus() {
    	if(!frontCamera&&camera!=null){
    		
        // The Handler binds to the calling thread's looper and waits one second before focusing.
        // The result is ignored, and any exception from autoFocus is swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public final void onAutoFocus(boolean success, Camera camer) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, 1000);
    	}
    }
    
    // 触屏对焦，仅后置摄像头
    protected final void focusAt(Point p, Camera.AutoFocusCallback autoFocusCallback) {
        if (!frontCamera) {
            Camera.Parameters parameters = camera.getParameters();
            // Without focus-area support, a plain autofocus runs and the touch point is not used.
            if (parameters.getMaxNumFocusAreas() <= 0) {
                camera.autoFocus(autoFocusCallback);
            } else {
                List<Camera.Area> mAreas = new ArrayList<Camera.Area>();
                // Builds a 600x600 square centred on the point, then clamps left and top at -1000
                // and right and bottom at 1000, the Camera.Area range. A tap at (900, 200) gives
                // left 600, top -100, right 1200 clamped to 1000, and bottom 500.
                int left = p.x - 300;
                int top = p.y - 300;
                int right = p.x + 300;
                int bottom = p.y + 300;
                left = left < -1000 ? -1000 : left;
                top = top < -1000 ? -1000 : top;
                right = right > 1000 ? 1000 : right;
                bottom = bottom > 1000 ? 1000 : bottom;
                mAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
                parameters.setFocusAreas(mAreas);
                try {
                    camera.setParameters(parameters);
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
            }
        }
    }
}
