/*
 * Collects a camera photo and, when FaceIdParams.isShowValidity() is true, a start and an end
 * date, then packs all three into a FaceIdPayload when the confirm view is tapped. A tap on the
 * capture area runs a chain of checks: camera permission first, then storage permission, then
 * openCamera, whose result arrives in onActivityResult. There the photo is compressed, stored as
 * photoUri, and used to refresh the preview and the confirm state. The date lists are built once
 * in onCreate from FaceIdParams.getCurrentDate(). photoUri and cameraUri are the shared state that
 * survives recreation through the saved-instance Bundle.
 */
package com.mivaro.mobile.faceid.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview_new.a_2;
import com.mivaro.mobile.epa.kits.utils.PermissionUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.faceid.FaceIdResult;
import com.mivaro.mobile.faceid.R;
import com.mivaro.mobile.faceid.View.HintDialog;
import com.mivaro.mobile.faceid.payload.FaceIdPayload;
import com.mivaro.mobile.faceid.util.BitmapConvertUtil;
import com.mivaro.mobile.faceid.util.FaceIdParams;
import com.mivaro.mobile.faceid.util.ImageFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * @Description 手持证件页面
 **/

public class HandIdCardPhotoActivity extends Activity implements View.OnClickListener {
    /**
     * URI of the compressed photo, set only in onActivityResult or restored from saved state;
     * refreshPreview, updateConfirmEnabled and the confirm payload all read it, and null means no
     * photo yet.
     */
    private Uri photoUri;
    private View closeView;
    private ImageView capturePreview;
    private View captureTransparent;
    private View reCaptureView;
    TextView startTv, endTv;
    private TextView confirmTv;
    private a_2 startPicker, endPicker;
    /**
     * Last accepted picker positions, used to reopen each picker where the user left it; they
     * default to 0, the first entry of each list.
     */
    int startYearIndex, startMonthIndex, startDayIndex, endYearIndex, endMonthIndex, endDayIndex;
    /**
     * Private request codes that route onRequestPermissionsResult; they must stay distinct from
     * each other and from the camera request code 1 used in onActivityResult.
     */
    private final int REQUEST_CAMERA_CODE = 666;
    private final int REQUEST_STORAGE_CODE = 777;
    //日期数据
    ArrayList<String> startYears = new ArrayList<>();
    /**
     * Parallel nested lists: startMonths.get(i) holds the months of startYears.get(i), and
     * startDays.get(i).get(j) holds the days of that month, so a valid selection is any index
     * triple inside these bounds.
     */
    ArrayList<ArrayList<String>> startMonths = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> startDays = new ArrayList<ArrayList<ArrayList<String>>>();
    ArrayList<String> endYears = new ArrayList<>();
    ArrayList<ArrayList<String>> endMonths = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> endDays = new ArrayList<ArrayList<ArrayList<String>>>();

    //拍照的临时保存地址
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //缺少必要数据则直接结束
        if (FaceIdParams.getListener() == null || FaceIdParams.getCurrentDate() == null) {
            finish();
            return;
        }
        setContentView(R.layout.face_id_activity_hand_photo);
        // Restores the photo and the pending capture file, so onActivityResult can still find the
        // camera output if the activity was recreated while the camera app was open.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("UriPath");
            cameraUri = savedInstanceState.getParcelable("CameraUri");
        }
        closeView = findViewById(R.id.face_id_hand_close);
        closeView.setClickable(true);
        capturePreview = (ImageView) findViewById(R.id.face_id_hand_capture_file);
        captureTransparent = findViewById(R.id.face_id_hand_capture_transparent);
        captureTransparent.setClickable(true);
        reCaptureView = findViewById(R.id.face_id_hand_reCapture);
        reCaptureView.setClickable(true);
        startTv = (TextView) findViewById(R.id.face_id_hand_tv_start);
        startTv.setClickable(true);
        endTv = (TextView) findViewById(R.id.face_id_hand_tv_end);
        endTv.setClickable(true);
        confirmTv = (TextView) findViewById(R.id.face_id_hand_tv_confirm);
        confirmTv.setClickable(true);

        // Runs before listeners are attached, so a restored photoUri shows its preview
        // immediately.
        refreshPreview();
        //有效期展示的业务
        if (!FaceIdParams.isShowValidity()) {
            findViewById(R.id.face_id_hand_tv_tip).setVisibility(View.GONE);
            findViewById(R.id.face_id_hand_tv_layout).setVisibility(View.GONE);
        } else {
            startPicker = new a_2.a_3(this, new a_2.b() {

                @Override
                public void a(int options1, int options2, int options3) {
                    // Short-circuit order matters here: each inner list is indexed only after the
                    // outer index is proven in range. Any out-of-range triple shows a toast and
                    // leaves the text and remembered indexes unchanged.
                    if (options1 < 0 || options1 > startYears.size() - 1
                            || options2 < 0 || options2 > startMonths.get(options1).size() - 1
                            || options3 < 0 || options3 > startDays.get(options1).get(options2).size() - 1) {
                        Toast.makeText(HandIdCardPhotoActivity.this, "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        // Joins the zero-padded parts into a year-month-day string such as year
                        // "2010", month "03", day "07" giving "2010-03-07". This text is what the
                        // payload later submits.
                        String startDate = startYears.get(options1)
                                + "-" + startMonths.get(options1).get(options2)
                                + "-" + startDays.get(options1).get(options2).get(options3);
                        startTv.setText(startDate);
                        startYearIndex = options1;
                        startMonthIndex = options2;
                        startDayIndex = options3;
                    }
                }
            }).b().a().c();
            endPicker = new a_2.a_3(this, new a_2.b() {
                @Override
                public void a(int options1, int options2, int options3) {
                    if (options1 < 0 || options1 > endYears.size() - 1
                            || options2 < 0 || options2 > endMonths.get(options1).size() - 1
                            || options3 < 0 || options3 > endDays.get(options1).get(options2).size() - 1) {
                        Toast.makeText(HandIdCardPhotoActivity.this, "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        String endYear = endYears.get(options1);
                        String endDay = endYear
                                + "-" + endMonths.get(options1).get(options2)
                                + "-" + endDays.get(options1).get(options2).get(options3);
                        // The extra long-term entry has "长期" in all three lists, so the joined
                        // string would repeat it three times; showing the year value alone yields
                        // just "长期".
                        if ("长期".equals(endYear)) {
                            endTv.setText(endYear);
                        } else {
                            endTv.setText(endDay);
                        }
                        endYearIndex = options1;
                        endMonthIndex = options2;
                        endDayIndex = options3;
                    }
                }
            }).b().a().c();

            //构建两个日期选择器
            //开始日期
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(FaceIdParams.getCurrentDate());
            // The current year, month and day are read before the loops below reuse the same
            // Calendar, because each calendar.set overwrites its date.
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH) + 1;
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Start years run from 2004 through the current year inclusive, one list entry per
            // year, with months and days nested in the same order.
            for (int year = 2004; year <= curYear; year++) {
                startYears.add(String.valueOf(year));
                ArrayList<String> months = new ArrayList<>();
                ArrayList<ArrayList<String>> days = new ArrayList<>();
                months.clear();
                // Only the current year is cut short. If today is the 15th of March, that year
                // gets months 01 to 03, and March gets days 01 to 15, so no future start date can
                // be chosen.
                int lastMonth = (year == curYear ? curMonth : 12);
                for (int month = 1; month <= lastMonth; month++) {
                    if (month < 10) {
                        months.add("0" + month);
                    } else {
                        months.add(String.valueOf(month));
                    }
                    // Calendar months are zero-based, hence month - 1. Setting day 1 keeps the
                    // lenient Calendar from rolling a leftover day such as 31 into the next month,
                    // which would make getActualMaximum read the wrong month.
                    calendar.set(year, month - 1, 1);
                    int lastDay = (year == curYear && month == lastMonth ? curDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    ArrayList<String> monthDays = new ArrayList<>();
                    for (int day = 1; day <= lastDay; day++) {
                        if (day < 10) {
                            monthDays.add("0" + day);
                        } else {
                            monthDays.add(String.valueOf(day));
                        }
                    }
                    days.add(monthDays);
                }
                startMonths.add(months);
                startDays.add(days);
            }

            //结束日期
            for (int year = curYear; year <= curYear + 20; year++) {
                ArrayList<String> months = new ArrayList<>();
                ArrayList<ArrayList<String>> days = new ArrayList<>();
                endYears.add(String.valueOf(year));
                months.clear();
                // Mirrors the start lists but trims the front instead. With today on the 15th of
                // March, the current year starts at month 03, and March starts at day 15, so past
                // end dates are excluded.
                int firstMonth = (year == curYear ? curMonth : 1);
                for (int month = firstMonth; month <= 12; month++) {
                    if (month < 10) {
                        months.add("0" + month);
                    } else {
                        months.add(String.valueOf(month));
                    }
                    calendar.set(year, month - 1, 1);
                    int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int firstDay = ((year == curYear && month == firstMonth) ? curDay : 1);
                    ArrayList<String> monthDays = new ArrayList<>();
                    for (int day = firstDay; day <= maxDay; day++) {
                        if (day < 10) {
                            monthDays.add("0" + day);
                        } else {
                            monthDays.add(String.valueOf(day));
                        }
                    }
                    days.add(monthDays);
                }
                endMonths.add(months);
                endDays.add(days);
            }
            //结束日期额外增加一个长期 标识
            endYears.add("长期");
            ArrayList<String> months = new ArrayList<>();
            months.add("长期");
            endMonths.add(months);
            ArrayList<ArrayList<String>> days = new ArrayList<>();
            ArrayList<String> day = new ArrayList<>();
            day.add("长期");
            days.add(day);
            endDays.add(days);

            // Lists are handed over first and the position second; (0, 0, 0) matches the zero
            // defaults of the remembered index fields.
            startPicker.a(startYears, startMonths, startDays);
            startPicker.a(0, 0, 0);
            endPicker.a(endYears, endMonths, endDays);
            endPicker.a(0, 0, 0);
        }

        closeView.setOnClickListener(this);
        captureTransparent.setOnClickListener(this);
        reCaptureView.setOnClickListener(this);
        startTv.setOnClickListener(this);
        // Both date views share one watcher, so any change to either text re-evaluates whether
        // confirm may be tapped.
        startTv.addTextChangedListener(dateWatcher);
        endTv.setOnClickListener(this);
        endTv.addTextChangedListener(dateWatcher);
        confirmTv.setOnClickListener(this);
    }

    /**
     * Toggles between the empty capture placeholder and the recapture button. When a photo exists,
     * it decodes the full file at photoUri into the preview, stretched to fit with FIT_XY.
     */
    private void refreshPreview() {
        if (photoUri != null) {
            captureTransparent.setVisibility(View.GONE);
            reCaptureView.setVisibility(View.VISIBLE);
            capturePreview.setScaleType(ImageView.ScaleType.FIT_XY);
            String path = ImageFileUtil.getPath(this, photoUri);
            Bitmap capture = BitmapFactory.decodeFile(path);
            capturePreview.setImageBitmap(capture);
        } else {
            captureTransparent.setVisibility(View.VISIBLE);
            reCaptureView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-null URIs are saved; onCreate reads missing keys back as null, which matches
        // the no-photo state.
        if (photoUri != null) {
            outState.putParcelable("UriPath", photoUri);
        }
        if (cameraUri != null) {
            outState.putParcelable("CameraUri", cameraUri);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.face_id_hand_close) {
            if (FaceIdParams.getListener() != null) {
                FaceIdResult.ResultStatus resultStatus = FaceIdResult.ResultStatus.CANCEL;
            }
            finish();
        } else if (id == R.id.face_id_hand_capture_transparent || id == R.id.face_id_hand_reCapture) {
            //检查相机和存储权限
            Map<String, Boolean> map = PermissionUtil.checkAppPermissions(this, Manifest.permission.CAMERA);
            // A single permission was checked, so the first map value is its grant flag.
            if (map != null && (boolean) map.values().toArray()[0]) {
                checkStoragePermissionAndOpenCamera();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                HintDialog.showHint(getResources().getString(R.string.face_id_permission_tip),
                        getResources().getString(R.string.face_id_permission_confirm), "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionUtil.applyAppPermissions(HandIdCardPhotoActivity.this,
                                        REQUEST_CAMERA_CODE, Manifest.permission.CAMERA);
                                HintDialog.dismissDialog();
                            }
                        }, null, getFragmentManager());
            } else {
                HintDialog.showHint(getResources().getString(R.string.face_id_permission_tip_without_pop),
                        getResources().getString(R.string.face_id_permission_confirm), "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HintDialog.dismissDialog();
                            }
                        }, null, getFragmentManager());
            }

        } else if (id == R.id.face_id_hand_tv_start) {
            //开始日期
            startPicker.a(startYearIndex, startMonthIndex, startDayIndex);
            // The remembered indexes are pushed back first, so the picker reopens on the last
            // accepted date rather than its previous scroll position.
            startPicker.c();
        } else if (id == R.id.face_id_hand_tv_end) {
            //结束日期
            endPicker.a(endYearIndex, endMonthIndex, endDayIndex);
            endPicker.c();
        } else if (id == R.id.face_id_hand_tv_confirm) {
            //确认提交
            confirmTv.setEnabled(false);
            FaceIdPayload payload = new FaceIdPayload();
            payload.setStartDate(startTv.getText().toString());
            payload.setEndDate(endTv.getText().toString());
            // May receive null from readImageBytes when there is no photo or reading fails.
            payload.setImageData(readImageBytes(photoUri));
            if (FaceIdParams.getListener() != null) {
                FaceIdResult.ResultStatus resultStatus = FaceIdResult.ResultStatus.SUCCESS;
                new Object() {
                };
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (FaceIdParams.getListener() != null) {
            FaceIdResult.ResultStatus resultStatus = FaceIdResult.ResultStatus.CANCEL;
        }
        finish();
    }

    //读取照片
    private byte[] readImageBytes(Uri uri) {
        // Returns null when uri is null or when any step inside the try throws: path lookup,
        // decoding, or conversion to bytes.
        byte[] bytes = null;
        if (uri != null) {
            try {
                String path = ImageFileUtil.getPath(this, uri);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                bytes = BitmapConvertUtil.toBytes(bitmap);
            } catch (Exception ignored) {
            }
        }
        return bytes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one openCamera passes to startActivityForResult.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                String path = ImageFileUtil.getPath(this, cameraUri);
                File file = new File(path);
                // The camera app writes to the file named by cameraUri. If that file is missing,
                // nothing changes and the previous photo stays.
                if (file.exists()) {
                    try {
                        // The compressed file replaces photoUri, so later previews and the payload
                        // use the compressed copy, not the raw capture.
                        photoUri = Uri.fromFile(ImageFileUtil.compress(file));
                        refreshPreview();
                        updateConfirmEnabled();
                    } catch (Exception ex) {
                        // On failure photoUri keeps its earlier value, so an existing photo
                        // survives a failed retake.
                        Toast.makeText(this, "照片处理失败，请重新拍摄", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A cancelled or failed capture drops only the pending file URI; any earlier
                // photoUri and its preview stay in place.
                cameraUri = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            // Exactly one result is expected because each request asks for one permission. A
            // camera grant continues to the storage check, so the camera only opens once both are
            // granted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkStoragePermissionAndOpenCamera();
            } else {
                ToastUtil.showMessage("授权失败");
            }
        } else if (requestCode == REQUEST_STORAGE_CODE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.showMessage("授权失败");
            }
        }
    }

    private void checkStoragePermissionAndOpenCamera() {
        //检查存储权限
        Map<String, Boolean> map = PermissionUtil.checkAppPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (map != null && (boolean) map.values().toArray()[0]) {
            //打开相机界面
            openCamera();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            HintDialog.showHint(getResources().getString(R.string.face_id_permission_tip2),
                    getResources().getString(R.string.face_id_permission_confirm), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtil.applyAppPermissions(HandIdCardPhotoActivity.this,
                                    REQUEST_STORAGE_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
                            HintDialog.dismissDialog();
                        }
                    }, null, getFragmentManager());
        } else {
            HintDialog.showHint(getResources().getString(R.string.face_id_permission_tip_without_pop2),
                    getResources().getString(R.string.face_id_permission_confirm), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HintDialog.dismissDialog();
                        }
                    }, null, getFragmentManager());
        }
    }

    private void openCamera() {
        // The folder is created on demand under external storage, which is why storage permission
        // is checked before this method runs.
        String path = Environment.getExternalStorageDirectory() + "//SNEPA/faceId/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name is camera_ followed by a 14-digit timestamp; kk is the 1-24 hour field of
        // Android's DateFormat. Captures in different seconds therefore get different files.
        CharSequence dateTime = DateFormat.format("yyyyMMddkkmmss",
                Calendar.getInstance(java.util.Locale.CHINA));
        String fileName = "camera_" + dateTime + ".jpg";
        File file = new File(path, fileName);
        //打开相机
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // cameraUri is set before launch because onActivityResult reads it to locate the output.
        // It is cleared again when no app can handle the intent.
        cameraUri = Uri.fromFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 1);
        } else {
            Toast.makeText(this, "未检测到相机设备", Toast.LENGTH_LONG).show();
            cameraUri = null;
        }
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface.
     */
    private TextWatcher dateWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmEnabled();
        }
    };

    private void updateConfirmEnabled() {
        // Confirm needs a photo in every case. Both date texts must also be non-empty only when
        // validity is shown; otherwise the photo alone is enough.
        if (photoUri == null || (FaceIdParams.isShowValidity() && (TextUtils.isEmpty(startTv.getText())
                || TextUtils.isEmpty(endTv.getText())))) {
            confirmTv.setEnabled(false);
        } else {
            confirmTv.setEnabled(true);
        }
    }
}
