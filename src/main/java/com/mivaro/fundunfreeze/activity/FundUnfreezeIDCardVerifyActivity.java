package com.mivaro.fundunfreeze.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.fundunfreeze.request.IdNoValidateRequest;
import com.mivaro.fundunfreeze.request.UnfreezeRequest;
import com.mivaro.fundunfreeze.util.ActivityStateUtil;
import com.mivaro.fundunfreeze.util.IdNumberUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;

/**
 * Unfreeze by the account's ID number (status "1"): the number is checked (validateIdNo), then
 * the unfreeze is asked for with that check's id (unfreeUFund, type "1"); the answer opens the
 * success or fail page.
 */
public class FundUnfreezeIDCardVerifyActivity extends BaseUnfreezeActivity
        implements View.OnClickListener, IdNoValidateRequest.IdNoCallback, UnfreezeRequest.UnfreezeCallback {
    private EditText idNoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuf_activity_idcard_verify);
        idNoEdit = (EditText) findViewById(R.id.fuf_idno_edit);
        findViewById(R.id.fuf_idno_commit).setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_icon) {
            onBackPressed();
        } else if (v.getId() == R.id.fuf_idno_commit) {
            String idNo = idNoEdit.getText().toString();
            if (!IdNumberUtil.isValidIdNumber(idNo)) {
                ToastUtil.showMessage("身份证号格式错误");
                return;
            }
            ProgressViewDialog.getInstance().showProgressDialog(this);
            new IdNoValidateRequest(idNo.replaceAll(" ", ""), this).execute();
        }
    }

    @Override
    public void onBackPressed() {
        reportResult(IFundUnfreezeResult.FU_Result.ABORT);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /** The ID number check's answer. */
    @Override
    public void onSuccess(String resultId, String idNoValidateId) {
        if (ActivityStateUtil.isFinished(this)) {
            return;
        }
        if ("0000".equals(resultId) && !TextUtils.isEmpty(idNoValidateId)) {
            new UnfreezeRequest(this, this, idNoValidateId, null, null, "1").execute();
        } else {
            showResult("0000".equals(resultId) ? null : resultId);
        }
    }

    /** The unfreeze's answer. */
    @Override
    public void onSuccess(String errorCode) {
        if (!ActivityStateUtil.isFinished(this)) {
            showResult(errorCode);
        }
    }

    private void showResult(String code) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if ("5015".equals(code)) {
            reportResult(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        Class<?> page = "0000".equals(code) ? FundUnfreezeSuccessActivity.class : FundUnfreezeFailActivity.class;
        startActivityForResult(new Intent(this, page), "0000".equals(code) ? 105 : 106);
    }

    @Override
    public void onError(String msg) {
        if (!ActivityStateUtil.isFinished(this)) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
