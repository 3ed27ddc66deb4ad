/*
 * Base screen for the unfreeze flow. At creation it reads the result listener from
 * FundUnfreezeEntry.FundUnfreezeResult and closes at once if none is set. Otherwise it stays open
 * until a broadcast with action "com.mivaro.fundunfreeze.all.finish" arrives. The subclasses shown
 * report outcomes through reportResult, which passes them to that listener.
 */
package com.mivaro.fundunfreeze.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;

public class BaseUnfreezeActivity extends Activity {

	protected IFundUnfreezeResult result = null;
	private BroadcastReceiver finishReceiver;
	
	/**
	 * Does nothing when onCreate found no listener.
	 */
	protected void reportResult(IFundUnfreezeResult.FU_Result aResult){
		if(result != null){
			result.onResultCallback(aResult);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = FundUnfreezeEntry.FundUnfreezeResult;
		if(result == null){
			// finish() does not end onCreate, so a subclass still runs its own setup after this,
			// and no receiver is registered.
			finish();
		} else {
			//注册广播接收器，用于finish所有已打开的解封动账页面
			finishReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals("com.mivaro.fundunfreeze.all.finish")){
						finish();
					}
				}
			};
			registerReceiver(finishReceiver, new IntentFilter("com.mivaro.fundunfreeze.all.finish"));
		}
	}
	@Override
	protected void onDestroy() {
		// Null when onCreate found no listener, because the receiver is only created in the other
		// branch.
		if(finishReceiver != null){
			// Exceptions from unregistering are ignored so that super.onDestroy() is still
			// reached.
			try{
				unregisterReceiver(finishReceiver);
			} catch(Exception e){
				
			}
		}
		super.onDestroy();
	}
}
