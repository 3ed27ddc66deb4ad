/*
 * Base activity that builds a fragment tab host from the TabInfo list a subclass returns from
 * refreshMessageMenuItem. It adds two TabWidget rows whose buttons mirror the selected tab. A tab
 * switch requested after onSaveInstanceState is stored in pendingTab and applied at the next
 * onResume, because a fragment change committed after state is saved would throw. onPause and
 * onResume forward hide and show calls to the current tab's fragment when it is a
 * PagerStatisticsFragment, so its statistics follow the activity's visibility.
 */
package com.mivaro.mobile.widget;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;

import java.util.List;

/**
 * tab栏activity
 */
public abstract class SuningTabActivity extends SuningBaseActivity {
    private SuningTabHost tabHost;
    private TabWidget mainTabWidget;
    private TabWidget statusTabWidget;
    private View tabUpLine;
    private boolean stateSaved; // 页面onSaveInstanceState之后置为true,onResume之后置为false
    private boolean wasPaused; // 页面onPause之后置为true,onResume之后置为false
    /**
     * -1 means no tab switch is waiting; values of 0 or more are the tab index to show at the next
     * onResume.
     */
    private int pendingTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tabUpLine = findViewById(R.id.tab_up_line);
        tabHost = (SuningTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getFragmentManager(), R.id.realtabcontent);
        // The listener reads mainTabWidget and statusTabWidget, which are assigned further down in
        // onCreate; tabs are added only after both are set, so change events fired by addTab see
        // them.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public final void onTabChanged(String tabId) {

                // Both loops select only the child at this index and clear all others; with 4
                // children and index 2, child 2 becomes selected and children 0, 1 and 3 are
                // deselected. The isSelected checks skip calls that would not change state.
                int index = tabHost.getTabIndex(tabId);
                final TabWidget mainWidget = mainTabWidget;
                int count = mainWidget.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mainWidget.getChildAt(i);
                    if (view == null) {
                        continue;
                    }

                    if (i == index && !view.isSelected()) {
                        view.setSelected(true);
                    } else if (i != index && view.isSelected()) {
                        view.setSelected(false);
                    }
                }
                final TabWidget statusWidget = statusTabWidget;
                count = statusWidget.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = statusWidget.getChildAt(i);
                    if (view == null) {
                        continue;
                    }

                    if (i == index && !view.isSelected()) {
                        view.setSelected(true);
                    } else if (i != index && view.isSelected()) {
                        view.setSelected(false);
                    }
                }

            }
        });
        tabHost.getTabWidget().setDividerDrawable(null);

        mainTabWidget = (TabWidget) findViewById(R.id.tw_main_larger);
        mainTabWidget.setDividerDrawable(null);
        mainTabWidget.setStripEnabled(false);

        statusTabWidget = (TabWidget) findViewById(R.id.tw_main_status);
        statusTabWidget.setDividerDrawable(null);
        statusTabWidget.setStripEnabled(false);

        // Each TabInfo adds one tab and one button in each widget row, so child i of both rows
        // always corresponds to tab i.
        List<TabInfo> tabs = refreshMessageMenuItem();
        if (tabs != null && !tabs.isEmpty()) {
            int count = tabs.size();
            for (int index = 0; index < count; index++) {
                TabInfo tab = tabs.get(index);
                tabHost.addTab(tab.getTabSpec(),
                        tab.getTabClass(), tab.getTabArgs());
                addTabButton(mainTabWidget, index);
                addTabButton(statusTabWidget, index);
            }
        }
    }

    private void addTabButton(TabWidget tabWidget, final int index) {
        // The button starts invisible and disabled; its click goes through setCurrentTab so the
        // saved-state deferral also applies to clicks.
        ImageButton tabButton = new ImageButton(this);
        tabButton.setPadding(0, 0, 0, 0);
        tabButton.setBackgroundColor(Color.TRANSPARENT);
        tabButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tabWidget.addView(tabButton);
        tabButton.setVisibility(View.INVISIBLE);
        tabButton.setEnabled(false);

        tabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
    }

    protected abstract List<TabInfo> refreshMessageMenuItem();

    @Override
    protected void onResume() {
        super.onResume();
        if (stateSaved) {
            // stateSaved must be cleared before setCurrentTab runs, or the call would only store
            // the tab as pending again.
            stateSaved = false;
            if (pendingTab >= 0) {
                // Example: pendingTab 2 with current tab 0 switches to tab 2, clears the pending
                // and paused flags, and returns early, skipping the onShow forwarding below. If
                // tab 2 is already current, the pending value is simply dropped.
                if (tabHost.getCurrentTab() != pendingTab) {
                    setCurrentTab(pendingTab);
                    pendingTab = -1;
                    wasPaused = false;
                    return;
                } else {
                    pendingTab = -1;
                }
            }
        }
        // Only a resume that follows onPause forwards onShow, which pairs it with the onHide sent
        // in onPause.
        if (wasPaused) {
            wasPaused = false;
            Fragment lastFragment = tabHost.getCurrentTabFragment();

            if (lastFragment != null && lastFragment instanceof PagerStatisticsFragment) {
                ((PagerStatisticsFragment) lastFragment).onShow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;

        Fragment lastFragment = tabHost.getCurrentTabFragment();

        if (lastFragment != null && lastFragment instanceof PagerStatisticsFragment) {
            ((PagerStatisticsFragment) lastFragment).onHide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * 切换到指定tab，若页面状态已保存则延迟到onResume时切换
     *
     * @param tab tab位置
     */
    public final void setCurrentTab(int tab) {
        // While state is saved, only the latest request is kept; a later call overwrites an
        // earlier pending tab.
        if (stateSaved) {
            pendingTab = tab;
        } else {
            if (tabHost != null) {
                tabHost.setCurrentTab(tab);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the tab host so the fragments inside tabs also receive the result.
        tabHost.dispatchActivityResult(requestCode, resultCode, data);
    }
}
