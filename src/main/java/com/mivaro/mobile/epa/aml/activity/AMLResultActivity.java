/*
 * Shows the outcome of the flow, choosing a fragment from the RESULT_KEY extra and reporting the
 * matching AmlResultCode to AmlManager.listener when the user leaves. Leaving can happen through
 * the back key, the title back icon, each fragment's confirm button, or a local broadcast with
 * action AML_RESULT_CLOSING, and all of these go through onBackPressed. The receiver is registered
 * in onCreate.
 */
package com.mivaro.mobile.epa.aml.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.aml.AmlListener;
import com.mivaro.mobile.epa.aml.AmlManager;
import com.mivaro.mobile.epa.aml.AmlResultCode;
import com.mivaro.mobile.epa.aml.R;

/**
 * 反洗钱的界面
 */
public class AMLResultActivity extends Activity {

    /**
     * Lets other code close this screen, with the same result reporting, by sending
     * AML_RESULT_CLOSING through LocalBroadcastManager.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "AML_RESULT_CLOSING".equals(intent.getAction())) {
                onBackPressed();
            }
        }
    };
    
    /**
     * Replaces whatever fragment is in the container; commitAllowingStateLoss keeps the commit
     * from throwing if the state has already been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.aml_layout_frament,fragment, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Example: "0" reports PENDING, "1" reports SUCCESS, "2" reports PENDING; any other or missing
     * value reports nothing. With no listener the screen still closes.
     */
    @Override
    public void onBackPressed() {
        if(AmlManager.listener !=null){
            AmlListener listener = AmlManager.listener;
            if("0".equals(getIntent().getStringExtra("RESULT_KEY"))){
                listener.onResult(AmlResultCode.PENDING);
            }else if("1".equals(getIntent().getStringExtra("RESULT_KEY"))){
                showFragment(new SuccessFragment());
                listener.onResult(AmlResultCode.SUCCESS);
            }else if("2".equals(getIntent().getStringExtra("RESULT_KEY"))){
                showFragment(new PendingFragment());
                listener.onResult(AmlResultCode.PENDING);
            }

        }
        // The receiver is removed before finishing, so a broadcast arriving during closing cannot
        // call onBackPressed again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aml_activity_result);
        // Without extras no fragment is added and the container stays empty.
        if (getIntent().getExtras() != null) {
            if("0".equals(getIntent().getStringExtra("RESULT_KEY"))){
                showFragment(new RemainFragment());
            }else if("1".equals(getIntent().getStringExtra("RESULT_KEY"))){
                showFragment(new SuccessFragment());
            }else if("2".equals(getIntent().getStringExtra("RESULT_KEY"))){
                showFragment(new PendingFragment());
            }

        }
        // The back icon takes the same path as the back key, so the result is reported either way.
        findViewById(R.id.aml_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView textView = (TextView) findViewById(R.id.aml_title);
        textView.setText("证件上传");
        // The receiver is registered with the local manager and removed in onBackPressed or onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("AML_RESULT_CLOSING"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }
    
}
