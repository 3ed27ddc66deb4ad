/*
 * Shows a full-screen network error page that closes itself when its background is tapped,
 * returning to the previous screen without retrying anything.
 */
package com.mivaro.reader.home.mine;

import android.os.Bundle;
import android.view.View;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.TranslucentBarUtil;

public class NetErrorActivity extends SuningActivity {

    @Override
    public final String getPageName() {
        return "NetErrorActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_error);
        TranslucentBarUtil.setTranslucentBar(this, true);

        findViewById(R.id.bg_net_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
