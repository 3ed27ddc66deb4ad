/*
 * Drives an ID-card check for fund unfreezing in two modes. Normally the card's front and back
 * arrive from IDCardUtil through confirm and are uploaded to OSS. Their server ids feed an
 * IdCardOcrTask, whose callbacks fill in name, number and validity dates, and commit then sends an
 * UnfreezeRequest with the OCR token. If OCR answers through onOtherVerified, the next commit
 * switches to manual mode. There a camera face photo is uploaded too, and commit sends an
 * AuditSheetRequest with all three server ids. The isFace flag and the server-id fields are shared
 * by the upload listeners and the callbacks.
 */
package com.mivaro.fundunfreeze.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;
import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.request.AuditSheetRequest;
import com.mivaro.fundunfreeze.request.IdCardOcrTask;
import com.mivaro.fundunfreeze.request.UnfreezeRequest;
import com.mivaro.fundunfreeze.util.ActivityStateUtil;
import com.mivaro.fundunfreeze.util.ResourceHelper;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.fundunfreeze.view.ConfirmDialog;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.epa.kits.utils.PermissionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;
import com.mivaro.mobile.faceid.util.BitmapConvertUtil;
import com.mivaro.mobile.faceid.util.ImageFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the callbacks of the OCR task, the audit request, the unfreeze request and the
 * ID-card capture, so this one instance receives the results of each of them.
 */
public class FundUnfreezeIDCardOCRScanActivity extends BaseUnfreezeActivity implements View.OnClickListener,
        IdCardOcrTask.IdCardOcrCallback, AuditSheetRequest.AuditSheetCallback, UnfreezeRequest.UnfreezeCallback,
        IIdCard {
    /**
     * Card bitmaps come from IDCardUtil in confirm. pickedBitmap is the face photo decoded from
     * the compressed camera file and shown in the preview.
     */
    private Bitmap frontBitmap, backBitmap, pickedBitmap;
    /**
     * cameraUri is where the camera app is told to write the photo, and it survives recreation
     * through the saved state bundle. pickedUri points at the compressed copy.
     */
    private Uri pickedUri, cameraUri;
    /**
     * The server ids are set by the upload success listener from the keys ServerID1, ServerID2 and
     * ServerID3, and manual commit needs all three non-null. ocrToken is set only by
     * onSelfVerified outside manual mode and is what UnfreezeRequest submits.
     */
    private String ocrToken, backServerId, frontServerId, faceServerId;
    /**
     * Set to true only in switchToForceMode and never cleared. From then on card taps are ignored
     * and every commit goes to the audit request.
     */
    private boolean isManual = false;
    /**
     * 是否已上传正反面照片到OSS
     */
    private boolean isFrontUpload = false;
    /**
     * 是否为人工审核模式下的上传
     */
    private boolean isManualRetry = false;
    /**
     * 是否是脸部图片
     */
    private boolean isFace;
    /**
     * Message from onOtherVerified. It is toasted when commit switches to manual mode, and an
     * empty message is skipped.
     */
    private String msg;
    private RelativeLayout startTimeLayout, endTimeLayout, peopleLayout;
    private TextView startTimeText, endTimeText, nameText, numberText, hintText;
    private ImageView frontImage, backImage, peopleImage, frontTopHint, backTopHint, peopleTopHint;
    private LinearLayout frontAddHint, backAddHint, peopleAddHint;
    private Button commitButton;
    private View auditHeadPart, nameContainer, idNoContainer;
    /**
     * Read from the launching intent's "validateid" extra and passed through to UnfreezeRequest.
     * It is null if the extra is absent.
     */
    private String validateId;
    private AuditSheetRequest idVerifyTask;
    private IdCardOcrTask idCardInfoTask;
    private Date date = SyncServerTimeUtil.getSyncServerTime();
    /**
     * 人像照片数据
     */
    private byte[] picBytes = null;
    /**
     * 是否需要人审
     */
    private boolean isNeedReview = false;
    /**
     * Request codes that tie each permission request to its branch in onRequestPermissionsResult.
     */
    private final int REQUEST_CAMERA_PERMISSION_CODE = 666, REQUEST_STORAGE_PERMISSION_CODE = 777;

    /**
     * Resolves the Uri to a file path and decodes that file. A null Uri returns null, and
     * BitmapFactory.decodeFile also returns null when the file cannot be decoded.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        String oriPath = ImageFileUtil.getPath(this, uri);
        return BitmapFactory.decodeFile(oriPath);
    }

    private void setCommitEnabled(boolean isEnabled) {
        commitButton.setEnabled(isEnabled);
    }

    /**
     * Converts a bitmap to bytes for the face upload. A null bitmap or any conversion exception
     * yields null, and that null is then what uploadImages sends under ServerID3.
     */
    private byte[] InputStream2ByteArr(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                return BitmapConvertUtil.toBytes(bitmap);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // cameraUri is restored before anything else, so a camera result that arrives after the
        // activity was recreated can still find the photo file.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("CameraUri");
        }
        setContentView(R.layout.fuf_activity_idcard_ocr);
        validateId = getIntent().getStringExtra("validateid");
        bindView();
        bindListener();
    }

    private void bindView() {
        bindBackButton();
        hintText = (TextView) findViewById(R.id.fundfreeze_text_hint);
        auditHeadPart = findViewById(R.id.manual_audit_head_part);
        startTimeLayout = (RelativeLayout) findViewById(R.id.manual_start_time_rl);
        startTimeText = (TextView) findViewById(R.id.manual_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.manual_end_time_rl);
        endTimeText = (TextView) findViewById(R.id.manual_end_time);
        peopleLayout = (RelativeLayout) findViewById(R.id.container_people_rl);
        peopleImage = (ImageView) findViewById(R.id.container_people);
        peopleTopHint = (ImageView) findViewById(R.id.people_right_top_hint);
        peopleAddHint = (LinearLayout) findViewById(R.id.people_circle_add_txt);
        commitButton = (Button) findViewById(R.id.idcard_ocr_commit);
        frontImage = (ImageView) findViewById(R.id.container_front);
        frontTopHint = (ImageView) findViewById(R.id.front_right_top_hint);
        frontAddHint = (LinearLayout) findViewById(R.id.front_circle_add_txt);
        backImage = (ImageView) findViewById(R.id.container_back);
        backTopHint = (ImageView) findViewById(R.id.back_right_top_hint);
        backAddHint = (LinearLayout) findViewById(R.id.back_circle_add_txt);
        nameText = (TextView) findViewById(R.id.name_on_idcard);
        numberText = (TextView) findViewById(R.id.number_on_idcard);
        nameContainer = findViewById(R.id.name_container_ll);
        idNoContainer = findViewById(R.id.idno_container_ll);
    }

    private void bindBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);
    }

    private void bindListener() {
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
    }

    /**
     * 切换到人审模式
     */
    private void switchToForceMode() {
        // Hides the OCR result fields and the card tick marks, and shows the validity dates and
        // the face photo area. Commit stays disabled until the face upload success, onSelfVerified
        // or onResume sees all three server ids.
        isManual = true;
        hintText.setVisibility(View.GONE);
        nameContainer.setVisibility(View.GONE);
        idNoContainer.setVisibility(View.GONE);
        backTopHint.setVisibility(View.GONE);
        frontTopHint.setVisibility(View.GONE);
        auditHeadPart.setVisibility(View.VISIBLE);
        peopleLayout.setVisibility(View.VISIBLE);
        setCommitEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Card taps open the capture only outside manual mode. The captured images come back
        // through confirm, not through onActivityResult.
        if (vId == R.id.container_front || vId == R.id.container_back) {
            if (!isManual) {
                IDCardUtil.instance.callIdCard(FundUnfreezeIDCardOCRScanActivity.this,
                        FundUnfreezeIDCardOCRScanActivity.this, 103);
            }
        } else if (vId == R.id.idcard_ocr_commit) {
            // Branch order matters here. isManual is tested first, so after the switch
            // isNeedReview, which stays true, no longer routes commits.
            if (isManual) {
                ProgressViewDialog.getInstance().showProgressDialog(this);
                idVerifyTask = new AuditSheetRequest(this, FundUnfreezeIDCardOCRScanActivity.this, frontServerId,
                        backServerId, faceServerId);
                idVerifyTask.execute();
            } else if (isNeedReview){
                if (!TextUtils.isEmpty(msg)){
                    ToastUtil.showMessage(msg);
                }
                switchToForceMode();
            } else {
                ProgressViewDialog.getInstance().showProgressDialog(this);
                // Submits the token from onSelfVerified together with the intent's validateid.
                new UnfreezeRequest(FundUnfreezeIDCardOCRScanActivity.this, FundUnfreezeIDCardOCRScanActivity.this, "",
                        ocrToken, validateId, "3").execute();
            }
        } else if (vId == R.id.container_people_rl) {
            // Face capture goes through the camera permission check, then the storage permission
            // check, then openCamera.
            checkCameraPermission();
        } else if (vId == R.id.back_icon) {
            onBackPressed();
        }
    }

    @Override
    public void confirm() {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        // Closes the capture screen and takes both card images. isFace must be false before
        // uploadImages runs, because the shared success listener reads it to decide which keys to
        // pull and whether to start OCR.
        IDCardUtil.instance.closeIdCArd(this);
        frontBitmap = IDCardUtil.instance.getIdFrontBitmap();
        backBitmap = IDCardUtil.instance.getIdBackBitmap();
        frontImage.setImageBitmap(frontBitmap);
        backImage.setImageBitmap(backBitmap);
        frontTopHint.setVisibility(View.VISIBLE);
        backTopHint.setVisibility(View.VISIBLE);
        backAddHint.setVisibility(View.GONE);
        frontAddHint.setVisibility(View.GONE);
        /**标记为为上传图片类型为身份证*/
        isFace = false;
        /**上传正反面照片*/
        uploadImages("");

    }

    @Override
    public void onFailed(String msg) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        // Disables commit so that an unfinished OCR result cannot be submitted. Capturing the card
        // again restarts both the upload and OCR.
        setCommitEnabled(false);
        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage(R.string.fuf_idcard_info_fail);
    }

    @Override
    public void onSuccess(String status) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // An empty status only dismisses the progress dialog. "0000" opens the success screen, and
        // "5015" reports NEED_LOGIN and closes, but only when a result listener is registered. Any
        // other status opens the failure screen, and request codes 105 and 106 close this screen
        // when those screens return.
        if (!TextUtils.isEmpty(status)) {
            if ("0000".equals(status)) {
                ToastUtil.showMessage("资金解冻成功");
                startActivityForResult(new Intent(FundUnfreezeIDCardOCRScanActivity.this,
                        FundUnfreezeSuccessActivity.class), 105);
            } else if ("5015".equals(status)) {
                if (FundUnfreezeEntry.FundUnfreezeResult != null) {
                    FundUnfreezeEntry.FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else {
                startActivityForResult(new Intent(FundUnfreezeIDCardOCRScanActivity.this,
                        FundUnfreezeFailActivity.class), 106);
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        // Only reports the message. Commit state and mode are left as they were.
        ToastUtil.showMessage(errorMsg);
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }

    @Override
    public void onNeedLogin() {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // Without a registered result listener, the progress dialog is dismissed and the screen
        // stays open.
        if (FundUnfreezeEntry.FundUnfreezeResult != null) {
            FundUnfreezeEntry.FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onAuditResult(String status) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (!TextUtils.isEmpty(status)) {
            // An accepted sheet shows the under-review screen and any other status the failure
            // screen. Both request codes finish this screen on return.
            if ("0000".equals(status)) {
                startActivityForResult(new Intent(FundUnfreezeIDCardOCRScanActivity.this,
                        FundUnfreezeUnderReviewActivity.class), 107);
            } else if ("5015".equals(status)) {
                if (FundUnfreezeEntry.FundUnfreezeResult != null) {
                    FundUnfreezeEntry.FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else {
                startActivityForResult(new Intent(FundUnfreezeIDCardOCRScanActivity.this,
                        FundUnfreezeFailActivity.class), 106);

            }
        }
    }

    @Override
    public void onNetworkError(String errMsg) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        // Same handling as onFailed, except that the toast shows the given message.
        setCommitEnabled(false);
        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage(errMsg);

    }

    @Override
    public void onOtherVerified(String msg, String userName, String certCode, String startTime, String endTime) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        this.msg = msg;
        // In manual mode the OCR fields are not refreshed, and only msg is kept. Otherwise
        // isNeedReview makes the next commit switch to manual mode instead of submitting, and
        // commit is enabled so the user can press it.
        if (!isManual) {
            isNeedReview = true;
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
            nameText.setText(userName);
            numberText.setText(certCode);
            setCommitEnabled(true);
            nameContainer.setVisibility(View.VISIBLE);
            idNoContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Manual mode checks the same server IDs as the upload and OCR callbacks, so commit stays
        // off while the face photo is still uploading or after its upload failed.
        if (isManual) {
            if (faceServerId != null && frontServerId != null && backServerId != null) {
                setCommitEnabled(true);
            } else {
                setCommitEnabled(false);
            }
        }

    }

    @Override
    public void onSelfVerified(String userName, String certCode, String startTime, String endTime, String token) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }

        ProgressViewDialog.getInstance().dismissProgressDialog();
        // In manual mode only the dates are refreshed, and commit waits for all three server ids.
        // The token is not stored.
        if (isManual) {
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
            ProgressViewDialog.getInstance().dismissProgressDialog();
            if (faceServerId != null && frontServerId != null && backServerId != null) {
                setCommitEnabled(true);
            }
        } else {
            // This token is what the commit click sends in UnfreezeRequest.
            ocrToken = token;
            startTimeText.setText(startTime);
            endTimeText.setText(endTime);
            nameText.setText(userName);
            numberText.setText(certCode);
            setCommitEnabled(true);
            nameContainer.setVisibility(View.VISIBLE);
            idNoContainer.setVisibility(View.VISIBLE);
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }

    }

    @Override
    public void onAuditError(String errorMsg) {
        if (ActivityStateUtil.isFinished(this)){
            return;
        }

        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage(errorMsg);
    }

    @Override
    public void onBackPressed() {
        Bundle data = new Bundle();
        data.putString("content", ResourceHelper.getString(R.string.fuf_exit));
        data.putString("leftBtnTxt", ResourceHelper.getString(R.string.fuf_ok));
        data.putString("rightBtnTxt", ResourceHelper.getString(R.string.fuf_cancel));
        // The listener reports ABORT through reportResult and closes the screen with RESULT_OK.
        // The dialog itself is shown with the texts in data by the next call.
        ConfirmDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportResult(IFundUnfreezeResult.FU_Result.ABORT);
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();

            }
        });
        ConfirmDialog.show(getFragmentManager(), data, false);
    }

    private OSSUtils.IOSSSuccess uploadSuccessListener = new OSSUtils.IOSSSuccess() {
        @Override
        public void success(Map<String, String> map) {
            if (ActivityStateUtil.isFinished(FundUnfreezeIDCardOCRScanActivity.this)){
                return;
            }
            // isFace was set by the last caller of uploadImages. A face upload only stores
            // ServerID3, and it enables commit when all three ids are present. A card upload
            // stores both card ids and starts OCR, leaving the progress dialog showing for that
            // step.
            if (isFace) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                faceServerId = map.get("ServerID3");
                if (faceServerId != null && backServerId != null && frontServerId != null) {
                    setCommitEnabled(true);
                }
            } else {
                isFrontUpload = true;
                frontServerId = map.get("ServerID1");
                backServerId = map.get("ServerID2");
                /**正反面照片上传成功之后识别身份证信息*/
                idCardInfoTask = new IdCardOcrTask(FundUnfreezeIDCardOCRScanActivity.this, frontServerId,
                        backServerId, FundUnfreezeIDCardOCRScanActivity.this);
                idCardInfoTask.execute();

            }
        }
    };

    private OSSUtils.IFail uploadFailListener = new OSSUtils.IFail() {
        @Override
        public void fail(String errorMsg) {
            if (ActivityStateUtil.isFinished(FundUnfreezeIDCardOCRScanActivity.this)){
                return;
            }

            // Any failed upload disables commit. In manual mode, taking a new face photo retries
            // the upload; otherwise the card has to be captured again.
            ProgressViewDialog.getInstance().dismissProgressDialog();
            setCommitEnabled(false);
            ToastUtil.showMessage(R.string.fuf_idcard_info_fail);
            if (isManual) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                isManualRetry = false;
            } else {
                isFrontUpload = false;
            }

        }
    };

    private void uploadImages(String access_token) {
        ProgressViewDialog.getInstance().showProgressDialog(this);
        // There is one file name per image. The byte map is keyed ServerID1 and ServerID2 for the
        // card, or ServerID3 for the face, and the success listener reads the ids back under those
        // same keys. picBytes may be null if conversion failed.
        ArrayList<String> nameList = new ArrayList<String>();
        HashMap<String, byte[]> map = new HashMap<String, byte[]>();
        if (isFace) {
            nameList.add("unfreeze.jpg");
            map.put("ServerID3", picBytes);
        } else {
            nameList.add("unfreeze.jpg");
            nameList.add("unfreeze.jpg");
            map.put("ServerID1", IDCardUtil.instance.getIdFrontByte());
            map.put("ServerID2", IDCardUtil.instance.getIdBackByte());
        }
        OSSUtils.getInstance().getAndUpload("unFreeBalance", nameList, map, uploadSuccessListener, uploadFailListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity still knows the camera output file. onCreate reads it
        // back under the same key.
        if (cameraUri != null) {
            outState.putParcelable("CameraUri", cameraUri);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 102 is the camera started by openCamera. A cancelled capture or a missing
        // cameraUri clears cameraUri.
        if (requestCode == 102) {
            String ori = null;
            if (resultCode == RESULT_OK && cameraUri != null) {
                ori = ImageFileUtil.getPath(this, cameraUri);
                File imageFile = new File(ori);
                if (imageFile.exists()) {
                    try {
                        // The photo is compressed into a new file, decoded for the preview and
                        // turned into bytes for upload. faceServerId is cleared and commit
                        // disabled before the upload starts, so the previous face id cannot be
                        // submitted while this upload runs.
                        Uri zipUri = Uri.fromFile(ImageFileUtil.compress(imageFile));
                        pickedUri = zipUri;
                        pickedBitmap = loadBitmap(pickedUri);
                        picBytes = InputStream2ByteArr(pickedBitmap);
                        /**标记上传类型为头像图片*/
                        isFace = true;
                        faceServerId = null;
                        setCommitEnabled(false);
                        /**上传人脸照片*/
                        uploadImages("");
                    } catch (Exception e) {
                        // If processing throws, the toast asks for a retake, and the preview below
                        // still shows whatever pickedBitmap holds.
                        Toast.makeText(this, "照片处理失败，请重新拍摄", Toast.LENGTH_SHORT).show();
                    }
                    peopleImage.setImageBitmap(pickedBitmap);
                    peopleTopHint.setVisibility(View.VISIBLE);
                    peopleAddHint.setVisibility(View.GONE);

                }
            } else {
                cameraUri = null;
            }
        }
        // 105, 106 and 107 are the success, failure and under-review screens. When any of them
        // returns, this screen closes with RESULT_OK whatever their result code.
        if (requestCode == 107 || requestCode == 105 || requestCode == 106) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * 校验摄像头权限
     */
    private void checkCameraPermission() {
        Map<String, Boolean> cameraPermission = PermissionUtil.checkAppPermissions(this, "android.permission.CAMERA");
        // Only one permission is checked, so the first map value is its grant state. A null map is
        // treated as not granted.
        if (cameraPermission != null && (Boolean) cameraPermission.values().toArray()[0]) {
            checkStoragePermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            /**如果已经拒绝过一次，会进入此回调*/
            ConfirmDialog.show("当前业务想访问您的相机，为了帮您更便捷的完成验证", "我知道了", "", new View.OnClickListener
                    () {

                @Override
                public void onClick(View v) {
                    /**请求相机权限申请*/
                    PermissionUtil.applyAppPermissions(FundUnfreezeIDCardOCRScanActivity.this,
                            REQUEST_CAMERA_PERMISSION_CODE, "android.permission.CAMERA");
                    ConfirmDialog.dismiss();
                }
            }, null, getFragmentManager(), false);
        } else {
            /**提示去设置页打开权限*/
            ConfirmDialog.show("为了帮您更便捷的完成验证，请去设置打开相机访问权限", "我知道了", "", new View
                    .OnClickListener() {
                // In the remaining case no request is made. The dialog only asks the user to
                // enable the permission in settings and closes on its button.
                @Override
                public void onClick(View v) {
                    ConfirmDialog.dismiss();

                }
            }, null, getFragmentManager(), false);
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            // A grant needs exactly one result. Camera success moves on to the storage check,
            // storage success opens the camera, and any other outcome only shows a toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkStoragePermission();
            } else {
                ToastUtil.showMessage("授权失败");
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.showMessage("授权失败");
            }
        }
    }

    private void openCamera() {
        String fileName;
        String mPath;
        // The photo goes into a folder on external storage that is created on demand. The file
        // name carries the current time down to the second.
        mPath = Environment.getExternalStorageDirectory() + "//" + "SNEPA" + "/"
                + "fundunfreeze" + "/";
        File fileDir = new File(mPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        CharSequence sysTime = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA));
        fileName = "camera_" + sysTime + ".jpg";// 照片命名
        File file = new File(mPath, fileName);// 照片保存文件
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置拍摄质量，最大值为1
        // cameraUri is set before launching, so that onActivityResult and onSaveInstanceState can
        // find the output file.
        cameraUri = Uri.fromFile(file);// 使用Uri为该文件生成Uri路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);// 指定照片输出路径
        // With no app to handle the capture intent, cameraUri is cleared so that no output path is
        // kept for a capture that never started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 102);
        } else {
            Toast.makeText(this, "未检测到相机设备", Toast.LENGTH_LONG).show();
            cameraUri = null;
        }
    }

    /**
     * 校验存储权限
     */
    private void checkStoragePermission() {
        Map<String, Boolean> storagePermission = PermissionUtil.checkAppPermissions(this,
                "android.permission.READ_EXTERNAL_STORAGE");
        // Same pattern as the camera check: a grant opens the camera, and a rationale dialog
        // requests the permission. Otherwise only a settings hint is shown.
        if (storagePermission != null && (Boolean) storagePermission.values().toArray()[0]) {
            openCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            /**如果已经拒绝过一次，会进入此回调*/
            ConfirmDialog.show("当前业务想访问您的设备存储进行图片预览，为了帮您更便捷的完成验证", "我知道了", "", new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    /**请求存储权限申请*/
                    PermissionUtil.applyAppPermissions(FundUnfreezeIDCardOCRScanActivity.this,
                            REQUEST_STORAGE_PERMISSION_CODE, "android.permission.READ_EXTERNAL_STORAGE");
                    ConfirmDialog.dismiss();
                }
            }, null, getFragmentManager(), false);
        } else {
            /**提示去设置页打开权限*/
            ConfirmDialog.show("为了帮您更便捷的完成验证需要进行图片预览，请去设置打开设备存储权限", "我知道了", "", new
                    View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog.dismiss();
                        }
                    }, null, getFragmentManager(), false);
        }
    }
}
