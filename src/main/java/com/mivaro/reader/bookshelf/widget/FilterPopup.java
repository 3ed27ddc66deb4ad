/*
 * Drop-down popup for choosing a format filter. The constructor inflates three options and sizes
 * the window from the screen width; showDropDown highlights the remembered choice, and a click
 * dismisses the window and reports a filter code to the listener. filterType holds 100 for all,
 * 101 for txt and 102 for epub, and it persists between showings.
 */
package com.mivaro.reader.bookshelf.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.reader.R;
import com.mivaro.reader.bookshelf.ui.LocalImportActivity;
import com.mivaro.service.ebuy.utils.DimenUtils;

public final class FilterPopup implements View.OnClickListener {
    private Context context;
    private int filterType = 100;
    private FilterSelectListener listener;
    private PopupWindow popupWindow;
    private TextView allTextView;
    private TextView epubTextView;
    private TextView txtTextView;

    public FilterPopup(Context context, FilterSelectListener listener) {
        this.listener = listener;
        this.context = context;
        View parent = LayoutInflater.from(context).inflate(R.layout.filter_pop_window, null);
        allTextView = (TextView)parent.findViewById(R.id.all_tv);
        epubTextView = (TextView)parent.findViewById(R.id.epub_tv);
        txtTextView = (TextView)parent.findViewById(R.id.txt_tv);
        // The context must be a LocalImportActivity; any other context fails this cast.
        LocalImportActivity activity = (LocalImportActivity) context;
        int deviceWidth = SuningNetworkActivity.getDeviceInfoService().getScreenWidth(activity);
        // The screen width from the device info service is passed through dip2px before it sizes
        // the window.
        deviceWidth = DimenUtils.dip2px(context, deviceWidth);
        // The MATCH_PARENT height lets the popup's root cover the rest of the screen.
        popupWindow = new PopupWindow(parent, deviceWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // A tap on the root area outside the three options also dismisses the popup and, since it
        // matches no case in onClick, reports the unchanged filterType.
        parent.findViewById(R.id.root_layout).setOnClickListener(this);
        allTextView.setOnClickListener(this);
        epubTextView.setOnClickListener(this);
        txtTextView.setOnClickListener(this);
    }

    public final void onClick(View view) {
        // Dismissal comes first, so every click closes the popup even when no listener is set.
        popupWindow.dismiss();
        switch(view.getId()) {
            case R.id.all_tv:
                filterType = 100;
                break;
            case R.id.epub_tv:
                filterType = 102;
                break;
            case R.id.txt_tv:
                filterType = 101;
            default:
        }

        if(listener != null) listener.onFilterSelected(filterType);
    }

    public final void showDropDown(View anchor) {
        if(popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
            // All three options are reset to the neutral colour before the current one turns blue,
            // so only one option is ever highlighted.
            allTextView.setTextColor(context.getResources().getColor(R.color.color_444444));
            epubTextView.setTextColor(context.getResources().getColor(R.color.color_444444));
            txtTextView.setTextColor(context.getResources().getColor(R.color.color_444444));
            switch(filterType) {
                case 100:
                    allTextView.setTextColor(context.getResources().getColor(R.color.color_blue));
                    break;
                case 101:
                    txtTextView.setTextColor(context.getResources().getColor(R.color.color_blue));
                    break;
                case 102:
                    epubTextView.setTextColor(context.getResources().getColor(R.color.color_blue));
            }
        }

    }

    public final boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public interface FilterSelectListener {
        void onFilterSelected(int filterType);
    }
}
