/*
 * Shows a bottom-anchored dialog that holds only the area-picker view from SelectAreaFragment,
 * placed inside a FrameLayout. The fragment is used only to build the view: this dialog calls its
 * init and onCreateView and forwards onStart, and it receives the area and ship callbacks. Each of
 * those callbacks is passed to the caller's listener and then dismisses the dialog. The title
 * depends on the area type unless a display title is given. The dismiss listener fires when the
 * view is torn down. The Builder sets the arguments and listeners before showing.
 */
package com.mivaro.mobile.components.area;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

/**
 * 选择地区弹窗
 */
public class SelectAreaDialog extends DialogFragment implements SelectAreaFragment.OnAreaSelectedListener, SelectAreaFragment.OnBtnShipClickListener {

    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    private static final String NAME = "SelectAreaDialog";

    public static final int TYPE_CITY = 1;
    public static final int TYPE_DISTRICT = 2;
    public static final int TYPE_TOWN = 3;
    public static final int TYPE_STORE = 4;
    public static final String KEY_AREA_TYPE = "area_type";
    /**
     * These key strings match those in SelectAddressDialog, so SelectAreaFragment gets identically
     * keyed arguments from either dialog.
     */
    public static final String KEY_SELECT_FROM_START = "select_from_start";
    public static final String KEY_SNADDRESS = "sn_address";
    public static final String KEY_SUPPORT_CSHOP = "support_cshop";
    public static final String KEY_DISPLAY_TITLE = "display_title";
    
    
    private TextView tvTitle;
    private SelectAreaFragment mSelectAreaFragment;
    private OnAreaSelectedListener mAreaSelectedListener;
    private OnBtnShipClickListener mOnBtnShipClickListener;
    /**
     * Notified from onDestroyView rather than from a dismiss callback.
     */
    private OnDismissListener mOnDismissListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cpt_dialog_select_area, container, false);

        tvTitle = (TextView) view.findViewById(R.id.tv_dialog_sa_title);

        mSelectAreaFragment = new SelectAreaFragment();
        // The fragment shares this dialog's arguments, so it sees the area type, start flag,
        // default address, cShop flag and title.
        mSelectAreaFragment.init(getActivity(), getArguments());
        mSelectAreaFragment.setOnAreaSelectedListener(this);
        mSelectAreaFragment.setOnBtnShipClickListener(this);
        View areaView = mSelectAreaFragment.onCreateView(inflater, container, savedInstanceState);
        FrameLayout flSelectArea = (FrameLayout) view.findViewById(R.id.fl_select_area);
        // The area view fills the frame that the layout reserves for it.
        flSelectArea.addView(areaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.findViewById(R.id.iv_dialog_sa_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Needs tvTitle, so it runs after the view is inflated.
        initTitle();

        return view;
    }

    private void initTitle() {
        Bundle arguments = getArguments();
        // Assumes the arguments are set. A missing area type counts as TYPE_CITY, which gives the
        // "choose area" string, and only TYPE_STORE (4) switches to the "choose store" string.
        int defaultTitle = R.string.cpt_chooseArea;
        if (arguments.getInt(KEY_AREA_TYPE, TYPE_CITY) == TYPE_STORE) {
            defaultTitle = R.string.cpt_chooseStore;
        }
        tvTitle.setText(defaultTitle);

        // A non-empty display title overrides the default chosen above. A null or empty one keeps
        // the default.
        String title = arguments.getString(KEY_DISPLAY_TITLE, "");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super creates the Dialog.
        setStyle(STYLE_NO_FRAME, R.style.cpt_dialog_float_up);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Tapping outside the window closes the dialog.
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Full width and three quarters of the height, computed in integer math. For example, 2401
        // px gives 2401*3 = 7203, and 7203/4 = 1800 px.
        window.getAttributes().width = displayMetrics.widthPixels;
        window.getAttributes().height = displayMetrics.heightPixels * 3 / 4;
        window.setGravity(Gravity.BOTTOM);

        // The fragment is never added through a FragmentManager, so its onStart is forwarded by
        // hand.
        mSelectAreaFragment.onStart();
    }

    public String getName() {
        return NAME;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.mAreaSelectedListener = listener;
    }

    @Override
    public void onAreaSelected(SNAddress area) {
        if (mAreaSelectedListener != null) {
            mAreaSelectedListener.onAreaSelected(area);
        }
        dismissAllowingStateLoss();
    }

    public void setOnBtnShipClickListener(SelectAreaDialog.OnBtnShipClickListener listener) {
        this.mOnBtnShipClickListener = listener;

    }

    @Override
    public void onBtnShipClicked() {
        if (mOnBtnShipClickListener != null) {
            mOnBtnShipClickListener.onBtnShipClicked();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Runs after super, so the listener fires however the dialog closed: the close button, an
        // outside touch, or a selection.
        super.onDestroyView();

        if (mOnDismissListener != null)
            mOnDismissListener.onDialogDismiss();

    }

    public void setOnDismissListener(SelectAreaDialog.OnDismissListener listener) {
        this.mOnDismissListener = listener;

    }

    /**
     * Same pattern as the other dialog's Builder, plus a dismiss listener. Options go into the
     * arguments Bundle, and the listeners are set in create.
     */
    public static class Builder {

        private Bundle mmBundle = new Bundle();

        private OnAreaSelectedListener mmOnAreaSelectedListener;
        private OnBtnShipClickListener mmOnBtnShipClickListener;
        private OnDismissListener mmOnDismissListener;

        /**
         * 设置筛选范围  1：省市级   2：省市区  3：省市区街道
         *
         * @param type
         * @return
         */
        public Builder setAreaType(int type) {
            // The value is stored as given. Only TYPE_STORE changes the default title here.
            mmBundle.putInt(KEY_AREA_TYPE, type);
            return this;
        }

        /**
         * 设置从1级到最后一级的选择
         *
         * @param selectFromStart
         * @return
         */
        public Builder setSelectFromStart(boolean selectFromStart) {
            mmBundle.putBoolean(KEY_SELECT_FROM_START, selectFromStart);
            return this;
        }

        /**
         * 设置默认地址
         *
         * @param address
         * @return
         */
        public Builder setAddress(SNAddress address) {
            mmBundle.putSerializable(KEY_SNADDRESS, address);
            return this;
        }

        /**
         * 是否只显示 支持cShop显示的门店
         *
         * @param supportCShop
         * @return
         */
        public Builder setStoreSupportCShop(boolean supportCShop) {
            mmBundle.putBoolean(KEY_SUPPORT_CSHOP, supportCShop);
            return this;
        }

        /**
         * 设置dialog标题
         * @param displayTitle
         * @return
         */
        public Builder setDisplayTitle(String displayTitle) {
            mmBundle.putString(KEY_DISPLAY_TITLE, displayTitle);
            return this;
        }


        public Builder setOnAreaSelectedListener(OnAreaSelectedListener listener) {
            mmOnAreaSelectedListener = listener;
            return this;
        }

        public Builder setOnBtnShipClickListener(OnBtnShipClickListener listener) {
            mmOnBtnShipClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mmOnDismissListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on every call and applies the Bundle and all three listeners,
         * including any that are null.
         */
        public SelectAreaDialog create() {
            SelectAreaDialog dialog = new SelectAreaDialog();
            dialog.setArguments(mmBundle);
            dialog.setOnAreaSelectedListener(mmOnAreaSelectedListener);
            dialog.setOnBtnShipClickListener(mmOnBtnShipClickListener);
            dialog.setOnDismissListener(mmOnDismissListener);
            return dialog;
        }

        /**
         * A null FragmentManager is only logged, and nothing is shown.
         */
        public void show(final FragmentManager fm) {
            if (fm == null) {
                SuningLog.e(NAME, "show error : fragment manager is null.");
            } else {
                SelectAreaDialog dialog = create();
                SuningLog.d(NAME, "show.");
                dialog.show(fm, dialog.getName());
            }
        }
    }

    /**
     * 地区设置回调
     */
    public interface OnAreaSelectedListener {
        void onAreaSelected(SNAddress area);
    }

    /**
     * Invoked after the area fragment reports a ship-button click; the dialog then dismisses
     * itself.
     */
    public interface OnBtnShipClickListener {
        void onBtnShipClicked();
    }

    /**
     * 窗口消失监听
     */
    public interface OnDismissListener {
        void onDialogDismiss();
    }
}
