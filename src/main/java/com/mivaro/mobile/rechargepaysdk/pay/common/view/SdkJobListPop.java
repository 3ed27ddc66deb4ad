/*
 * Shows a full-size pop-up listing job names loaded from a string-array resource, and reports the
 * one the user picks. The base constructor runs initViews, bindListeners and initData first. This
 * class's constructor body then runs with jobListView and jobNames already set, so it can attach
 * the adapter and the item-click handler. A tap on an item goes to the registered
 * OnJobSelectedListener, and the pop-up then dismisses. The cancel image only dismisses.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 职业选择PopupWindow
 *
 */
public class SdkJobListPop extends BasePopUpWindow implements
        android.view.View.OnClickListener {
    private ListView jobListView;
    private ImageView cancelButton;
    List<String> jobNames;
    private String[] jobNameArray;
    /**
     * 职业选择
     */
    public interface OnJobSelectedListener {
        void onJobSelected(String jobName);
    }

    private OnJobSelectedListener listener;

    /**
     * Passes MATCH_PARENT as the height, so the window fills the screen height as well as the
     * width.
     */
    public SdkJobListPop(Context context) {
        super(LayoutInflater.from(context).inflate(
                R.layout.rechargepaysdk2_job_name_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Adapter shows jobNames, the same list the click handler indexes, so a list position maps
        // straight to a name.
        jobListView.setAdapter(new ArrayAdapter<String>(context,
                R.layout.rechargepaysdk2_protocol_item, jobNames));
        jobListView
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // With no listener set, a tap still closes the pop-up but reports nothing.
                        if (listener != null) {
                            jobNames.get(position);
                            listener.onJobSelected(jobNames.get(position));
                        }
                        dismissPop();
                    }
                });
    }

    @Override
    public final void initViews() {
        jobListView = (ListView) findView(R.id.paysdk2_job_name_list);
        cancelButton = (ImageView) findView(R.id.paysdk2_job_name_cancle);

    }

    @Override
    public final void bindListeners() {
        cancelButton.setOnClickListener(this);
    }

    @Override
    public final void initData() {
        // Fills jobNames with the resource array in its given order, so list positions follow the
        // resource's order.
        jobNames = new ArrayList<String>();
        jobNameArray = CashierApplication.getInstance().getResources().getStringArray(R.array.rechargesdk_jobs_arry);
        Collections.addAll(jobNames, jobNameArray);
    }

    @Override
    public void onClick(View v) {
        dismissPop();
    }

    /**
     * 消失pop
     */
    public final void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 设置职业监听
     * @param l 监听
     */
    public final void setJobSelectedListener(OnJobSelectedListener l) {
        listener = l;
    }
}
