/*
 * Full-screen popup that lists job names from a string-array resource in a plain ListView and
 * closes via its cancel icon. The base constructor inflates the layout and runs the three hooks,
 * so the list is filled before the popup is first shown.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkJobListPop extends BasePopUpWindow implements View.OnClickListener {

    private ListView jobNameList;

    private ImageView cancelButton;

    private String[] jobNameArray;

    /**
     * Package-private; it is rebuilt in setupData and holds the same strings as jobNameArray.
     */
    List<String> jobNames;

    /**
     * Height is MATCH_PARENT. The hooks below have run by the time super returns.
     */
    public SdkJobListPop(final Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.transferpaysdk2_job_name_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void initViews() {

        jobNameList = (ListView) findViewById(R.id.paysdk2_job_name_list);

        cancelButton = (ImageView) findViewById(R.id.paysdk2_job_name_cancle);

    }

    @Override
    public final void bindListeners() {

        cancelButton.setOnClickListener(this);

    }

    @Override
    public final void setupData() {

        jobNames = new ArrayList<String>();

        // The strings come from the application singleton's resources, not from the context passed
        // to the constructor.
        jobNameArray = CashierApplication.getInstance().getResources()
                .getStringArray(R.array.transpaysdk_jobs_arry);
        Collections.addAll(jobNames, jobNameArray);
        // The adapter uses the context the list was inflated with, the one passed to the
        // constructor.
        jobNameList.setAdapter(new ArrayAdapter<String>(jobNameList.getContext(),
                android.R.layout.simple_list_item_1, jobNames));

    }

    @Override
    public void onClick(final View v) {

        // The guard makes a click that arrives after dismissal do nothing.
        if (isShowing()) {

            dismiss();

        }

    }
}
