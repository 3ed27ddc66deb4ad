/*
 * Configures the shared select popup as a bottom-aligned sheet with the first treaty row, text
 * only and drawn on a cancel-style background, plus a cancel button, all in the same blue text.
 * The second row is hidden.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;

public class CancelTreatyPopup extends BaseSelectPopup {
   public CancelTreatyPopup(Activity context,View.OnClickListener clicklistener) {
      super(context, clicklistener);
   }

   @Override
   public final void configureViews() {
      //隐藏第二个按钮
      secondButton.setVisibility(View.GONE);
      firstButton.setBackgroundResource(R.drawable.rcm_sdk_btn_selectpopwin_cancel);
      // Gravity.BOTTOM pushes the rows to the bottom of contentLayout.
      contentLayout.setGravity(Gravity.BOTTOM);
      //第一个
      firstText.setText(ResourceUtils.getString(R.string.rcm_sdk_yifb_shortcut_treaty));
      firstIcon.setVisibility(View.GONE);
      //第二个
      secondText.setText(ResourceUtils.getString(R.string.rcm_sdk_bank_serve_treaty_new));

      secondIcon.setVisibility(View.GONE);
      //取消按钮
      cancelButton.setText(ResourceUtils.getString(R.string.rcm_sdk_cancel));
      //字体
      firstText.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_selectpopwin_text_blue));

      secondText.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_selectpopwin_text_blue));

      cancelButton.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_selectpopwin_text_blue));
   }
}
