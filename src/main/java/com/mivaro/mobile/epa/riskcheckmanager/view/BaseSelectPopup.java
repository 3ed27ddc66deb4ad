/*
 * Builds a full-screen popup from one inflated layout that holds four icon-and-text rows and a
 * cancel button, and leaves their wording and visibility to subclasses. The constructor looks up
 * every view into the protected fields, calls configureViews so a subclass can style them, and
 * then wires one shared click listener to all five buttons. A translucent background fills the
 * window, and a touch released above or below the inner panel closes it.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;

public abstract class BaseSelectPopup extends PopupWindow {
   /**
    * The caller's listener is shared by all four rows and the cancel button, so it has to tell
    * them apart by the clicked view's id.
    */
   protected LinearLayout firstButton ;
   protected LinearLayout secondButton ;
   protected LinearLayout thirdButton ;
   protected LinearLayout fourthButton ;
   protected ImageView firstIcon ;
   protected ImageView secondIcon ;
   protected ImageView thirdIcon ;
   protected ImageView fourthIcon ;
   protected TextView firstText ;
   protected TextView secondText ;
   protected TextView thirdText ;
   protected TextView fourthText ;
   protected Button cancelButton ;
   protected View contentView ;
   protected LinearLayout contentLayout ;
   protected LinearLayout popLayout ;

   public BaseSelectPopup(Activity context,final View.OnClickListener clickListener) {
      super(context);
      LayoutInflater mInflater = (LayoutInflater) context
              .getSystemService(context.LAYOUT_INFLATER_SERVICE);
      contentView = mInflater.inflate(R.layout.rcm_popup_window_select, null);

      firstButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_first);
      firstIcon = (ImageView) contentView.findViewById(R.id.pop_btn_first_img);
      firstText = (TextView) contentView.findViewById(R.id.pop_btn_first_txt);
      secondButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_second);
      secondIcon = (ImageView) contentView.findViewById(R.id.pop_btn_second_img);
      secondText = (TextView) contentView.findViewById(R.id.pop_btn_second_txt);
      thirdButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_third);
      thirdIcon = (ImageView) contentView.findViewById(R.id.pop_btn_third_img);
      thirdText = (TextView) contentView.findViewById(R.id.pop_btn_third_txt);
      fourthButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_forth);
      fourthIcon = (ImageView) contentView.findViewById(R.id.pop_btn_forth_img);
      fourthText = (TextView) contentView.findViewById(R.id.pop_btn_forth_txt);
      cancelButton = (Button) contentView.findViewById(R.id.pop_btn_cancel);
      contentLayout = (LinearLayout) contentView.findViewById(R.id.pop_linear_layout);
      popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
      // This runs inside the base constructor, after every lookup but before any listener is
      // attached. An override can use these inherited views, but not fields of its own subclass,
      // which Java has not yet assigned at this point.
      configureViews();
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      //监听
      firstButton.setOnClickListener(clickListener);
      secondButton.setOnClickListener(clickListener);
      thirdButton.setOnClickListener(clickListener);
      fourthButton.setOnClickListener(clickListener);
      // A view keeps only one click listener, so this replaces the dismiss listener set above. A
      // cancel tap now reaches only clickListener.
      cancelButton.setOnClickListener(clickListener);

      // 设置弹出窗体的View
      this.setContentView(contentView);
      // 设置弹出窗体的宽
      this.setWidth(LayoutParams.FILL_PARENT);
      // 设置弹出窗体的高
      this.setHeight(LayoutParams.FILL_PARENT);
      // 设置弹出窗体可点击
      this.setFocusable(true);
      // 设置弹出窗体动画效果
      this.setAnimationStyle(R.style.rcm_animBottom);
      // 实例化一个ColorDrawable颜色为半透明
      ColorDrawable dw = new ColorDrawable(0xB0000000);
      // 设置弹出窗体的背景
      this.setBackgroundDrawable(dw);
      // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
      contentView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {

            int height = popLayout.getTop();
            int bottom = popLayout.getBottom();
            int y = (int) event.getY();
            // Only a finger release is checked, against popLayout's vertical span. For example,
            // with top 800 and bottom 1200, a release at y 500 dismisses the popup and one at y
            // 900 does not. Returning true consumes every touch on the content view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
               if (y < height || y > bottom) {
                  dismiss();
               }
            }
            return true;
         }
      });
   }
   /**
    * Called once from the constructor; implementations set texts, icons, colors and visibility on
    * the inherited fields.
    */
   public abstract void configureViews();
}
