/*
 * A footer for the loading-layout base class whose content view is inflated from
 * layout_load_more_footer; its pull and state callbacks simply defer to the base class.
 */
package com.mivaro.reader.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.view.pading.ILoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.LoadingLayout;
import com.mivaro.reader.R;

public class FooterLoadingLayout extends LoadingLayout {

    public FooterLoadingLayout(Context context) {
        super(context);

    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with no root, so layout_ attributes on the XML root are not turned into layout
        // params here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_load_more_footer, null);
        return view;
    }

    @Override
    public void onPull(float scaleOfLayout) {

        super.onPull(scaleOfLayout);
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        super.onStateChanged(curState, oldState);
    }


    @Override
    public int getContentHeight() {
        // Reports the view's laid-out height, which is 0 before the first layout pass.
        return getHeight();
    }
}
