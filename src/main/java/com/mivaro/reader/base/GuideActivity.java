/*
 * Shows four guide pages in a swipeable pager beneath a translucent status bar. onCreate turns on
 * translucency before inflating the layout, sizes a placeholder view to the status bar height or
 * hides it, then hands the pages to GuideAdapter in display order.
 */
package com.mivaro.reader.base;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页activity
 */
public class GuideActivity extends SuningActivity {

    ViewPager viewPager;
    GuideAdapter guideAdapter;
    View statusBarView;

    /**
     * 返回页面名称
     */
    @Override
    public final String getPageName() {
        return getString(R.string.guide_page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this,true);
        setContentView(R.layout.activity_guide);

        // The placeholder's params are cast to LinearLayout params, so its parent in the layout
        // must be a LinearLayout.
        statusBarView = findViewById(R.id.bg_status_bar);
        // 只有android6.0以上且状态栏高度大于0时设置此view的高度,否则隐藏
        int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // Example: on API 23 with a 72 px bar the view becomes 72 px tall; on API 21, or with a
        // height of 0, it is removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarHeight > 0) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) statusBarView
                    .getLayoutParams();
            p.height = statusBarHeight;
            statusBarView.setLayoutParams(p);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // List order is page order: the first fragment added is the first page shown.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new com.mivaro.reader.base.GuidePageOneFragment());
        list.add(new com.mivaro.reader.base.GuidePageTwoFragment());
        list.add(new com.mivaro.reader.base.GuidePageThreeFragment());
        list.add(new com.mivaro.reader.base.GuidePageFourFragment());
        guideAdapter = new GuideAdapter(getFragmentManager(),list);
        viewPager.setAdapter(guideAdapter);
    }

    @Override
    protected final boolean createFeedbackActor() {
        return true;
    }

    /**
     * 不显示消息菜单
     *
     * @return 标记
     */
    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }
}
