/*
 * Handles the reply to a sign-in request made from DiscoveryLoginFloor. On success it shows a
 * dialog with the credits string from the reply, refreshes the floor's profile through
 * loadUserInfo and marks the floor signed; a failed reply whose data is "repeat.sign.in" shows a
 * toast and marks it signed as well.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.reader.R;
import com.mivaro.reader.utils.SuningFunctionUtils;

final class SignResultListener implements SuningNetTask.OnResultListener {

    private final DiscoveryLoginFloor floor;

    SignResultListener(DiscoveryLoginFloor floor) {
        this.floor = floor;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            // The success data is read as a String and inserted into the cash_num text.
            String credits = (String) result.getData();
            View v = LayoutInflater.from(floor.activity).inflate(R.layout.sign_success_dialog, null);
            Dialog dialog = new Dialog(floor.activity, R.style.customdialog);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_1);
            TextView cashNum = (TextView) v.findViewById(R.id.cash_num_tv);
            View view = v.findViewById(R.id.view_1);
            Button button = (Button) v.findViewById(R.id.know_bt);
            cashNum.setText(floor.activity.getString(R.string.cash_num, credits));
            button.setOnClickListener(new DialogDismissListener(floor, dialog));
            // Sizes the dialog's body and bottom bar from fixed pairs before the view is set as
            // the dialog content.
            SuningFunctionUtils.init720pDimens(floor.activity, layout, 498, 390);
            SuningFunctionUtils.init720pDimens(floor.activity, view, 498, 70);
            dialog.setContentView(v);
            dialog.show();
            floor.loadUserInfo();
            floor.signed = true;
        } else {
            //已签到重复签到
            if ("repeat.sign.in".equals((String) result.getData())) {
                floor.activity.showToast(R.string.has_sign);
                floor.signed = true;

            }
        }
    }
}
