/*
 * Hosts two fragments, a review page and an idea page, in one container and switches between them
 * with a radio group. Both are added once and hidden, and then showFragment, called by the radio
 * listener, shows one at a time. A shadow overlay is exposed through getShadowView and is hidden
 * shortly after the activity resumes.
 */
package com.mivaro.reader.home.mine;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.fragment.ReviewFragment;
import com.mivaro.reader.home.mine.fragment.ReviewOrIdeaFragment;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

public class ReviewOrIdeaActivity extends SuningActivity {

    View shadowView;
    RadioGroup pageSelect;
    ReviewFragment reviewFragment;
    ReviewOrIdeaFragment ideaFragment;
    LinearLayout deleteView;

    public static void start(Context context){
        Intent intent = new Intent(context, ReviewOrIdeaActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.mine_review_idea);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_review_or_idea);

        TranslucentBarUtil.setTranslucentBar(this, true);

        shadowView = findViewById(R.id.bg_shadow);
        deleteView = (LinearLayout) findViewById(R.id.delete_view);
        View statusBarView = findViewById(R.id.bg_status_bar);
        int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        }
        else {
            statusBarView.setVisibility(View.GONE);
        }
        View view = findViewById(R.id.bg_top);
        SuningFunctionUtils.initWidgetDimens(this,view,96f/720);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View line1 = findViewById(R.id.divider_line);
        SuningFunctionUtils.initWidgetDimens(this,line1,0.004027778F);
        view = findViewById(R.id.divider_line1);
        SuningFunctionUtils.initWidgetDimens(this,view,0.026666667F);
        // Looking the fragments up by tag first reuses the instances the framework restores after
        // recreation, so they are not added to the container a second time.
        reviewFragment = (ReviewFragment) getFragmentManager().findFragmentByTag("review");
        ideaFragment = (ReviewOrIdeaFragment) getFragmentManager().findFragmentByTag("idea");
        if(reviewFragment == null){
            reviewFragment = new ReviewFragment();
        }
        if(ideaFragment == null){
            ideaFragment = new ReviewOrIdeaFragment();
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(!reviewFragment.isAdded()){
            transaction.add(R.id.container,reviewFragment,"review");
        }
        if(!ideaFragment.isAdded()){
            transaction.add(R.id.container,ideaFragment,"idea");
        }
        // Both fragments start hidden; showFragment then chooses which one is visible.
        transaction.hide(reviewFragment);
        transaction.hide(ideaFragment);
        transaction.commit();

        view = findViewById(R.id.bg_select);
        SuningFunctionUtils.initWidgetDimens(this,view,0.120000005F);
        pageSelect = (RadioGroup) findViewById(R.id.page_select);
        pageSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showFragment(checkedId);
            }
        });

        // check() fires the listener only when the checked button changes, so the explicit call
        // below makes sure the review page is shown even if it was already checked. Showing it
        // twice does no harm.
        pageSelect.check(R.id.btn_review);

        showFragment(R.id.btn_review);
    }

    final void showFragment(int id) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Any id other than the two buttons commits an empty transaction and leaves visibility
        // unchanged.
        switch (id) {
            case R.id.btn_review:
                transaction.hide(ideaFragment);
                transaction.show(reviewFragment);
                break;

            case R.id.btn_idea:
                transaction.hide(reviewFragment);
                transaction.show(ideaFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Gives other code access to the overlay that onResume hides.
     */
    public final View getShadowView(){
        return shadowView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the shadow is still visible on resume, it is hidden after a 100 ms delay posted on
        // the view itself.
        final View view = shadowView;
        if(view.getVisibility() == View.VISIBLE){
            final int delay = 100;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            },delay);
        }
    }

}
