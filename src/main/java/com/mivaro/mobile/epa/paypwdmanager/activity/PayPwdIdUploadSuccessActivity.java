/*
 * Shows the captured front and back ID card images and lets the user either retake them or
 * continue to the face capture step. Continuing forwards the received extras to
 * PayPwdFaceShootGuideActvity, and its outcome is mapped to this screen's own result: RESULT_OK
 * from it becomes 100, 1025 is passed on as 1025, and retaking returns RESULT_OK.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.faceid.IDCardUtil;

public class PayPwdIdUploadSuccessActivity extends Activity implements View.OnClickListener {
    private ImageView backIcon, frontImage, backImage;
    private Button confirmButton;
    private Bundle extras;
    private TextView shootAgainView;
    /**
     * Request code for the face step, checked in onActivityResult.
     */
    private int requestCode = 0X7d;
    private void initViews() {
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        shootAgainView = (TextView) findViewById(R.id.shoot_again);
        shootAgainView.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        frontImage = (ImageView) findViewById(R.id.ppm_img_front);
        backImage = (ImageView) findViewById(R.id.ppm_img_back);
        // Images come from the ID card SDK's shared state; a missing bitmap leaves the layout's
        // default image.
        if (IDCardUtil.instance.getIdFrontBitmap() != null) {
            frontImage.setImageBitmap(IDCardUtil.instance.getIdFrontBitmap());
        }
        if (IDCardUtil.instance.getIdBackBitmap() != null) {
            backImage.setImageBitmap(IDCardUtil.instance.getIdBackBitmap());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_upload_success);
        initViews();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The face step returns RESULT_OK both after a successful submit and after handling a 1025
        // cancel from its own children, so both cases end here as 100.
        if (Activity.RESULT_OK == resultCode && requestCode == this.requestCode) {
            setResult(100);
            finish();
        }
        if (resultCode == 1025) {
            setResult(1025);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null) {
            listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
        }
        // Marks the back press so the previous screen in the flow can close as well.
        setResult(1025);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_icon) {
            onBackPressed();
        } else if (viewId == R.id.shoot_again) {//pop
            // Retaking returns RESULT_OK, which differs from the 100 used on completion, so the
            // caller can tell the two apart.
            setResult(Activity.RESULT_OK);
            finish();
        } else if(viewId == R.id.confirm_btn){
            Intent intent = new Intent(PayPwdIdUploadSuccessActivity.this, PayPwdFaceShootGuideActvity.class);
            intent.putExtras(extras);
            startActivityForResult(intent,requestCode);
        }
    }
}
