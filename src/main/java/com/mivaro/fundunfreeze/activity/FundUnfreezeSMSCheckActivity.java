/*
 * Hosts SmsCheckFragment as the SMS verification step of fund unfreezing and hands it the
 * launching intent's extras. A back press asks for confirmation, then reports ABORT before
 * closing. When a result for request code 101 or 104 arrives, the screen closes with RESULT_OK.
 */
package com.mivaro.fundunfreeze.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.sms.SmsCheckFragment;
import com.mivaro.fundunfreeze.util.ResourceHelper;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.fundunfreeze.view.ConfirmDialog;

public class FundUnfreezeSMSCheckActivity extends BaseUnfreezeActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes close this screen with RESULT_OK whatever result code comes back.
        if (requestCode == 104) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 101) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Bundle data = new Bundle();
        data.putString("content", ResourceHelper.getString(R.string.fuf_exit));
        data.putString("leftBtnTxt", ResourceHelper.getString(R.string.fuf_ok));
        data.putString("rightBtnTxt", ResourceHelper.getString(R.string.fuf_cancel));
        // The listener reports ABORT through reportResult and closes the screen with RESULT_OK.
        // The dialog with the texts in data is shown by the next call.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuf_activity_sms_check);
        ImageView backNav = (ImageView) findViewById(R.id.back_icon);
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.layout_container);
        SmsCheckFragment fragment = SmsCheckFragment.newInstance(getIntent().getExtras());
        // The fragment is placed with replace, so any fragment already in layout_container is
        // swapped out.
        getFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commit();
    }

}
