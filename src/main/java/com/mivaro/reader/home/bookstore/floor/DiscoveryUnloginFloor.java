/*
 * Shows the signed-out discovery floor: its login text and icon both start login when tapped, or
 * show the network-error toast when no network is available; it has nothing to size or bind.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.view.View;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.FloorItem;

/**
 * destination：发现楼层---未登录态
 */
public final class DiscoveryUnloginFloor extends BaseFloor implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_floor_unlogin;
    }

    @Override
    protected void initViews() {
        findView(R.id.txt_login).setOnClickListener(this);
        findView(R.id.iv_login).setOnClickListener(this);
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        
    }

    @Override
    protected void bindData(FloorItem data) {
        
    }

    @Override
    public void onClick(View view) {
        // Checks the network first so an offline tap gives a message instead of starting login.
        if (SuningActivity.isNetworkAvailable2()) {
            activity.login2();
        } else {
            activity.showToast(activity.getResources().getString(R.string.net_error_tip));
        }
    }
}
