/*
 * Shows a bottom-anchored dialog where the user either picks one of their saved receivers or
 * switches to choosing an area. A ViewSwitcher holds two pages built from fragments. Child 0 is
 * the receiver list from SelectAddressFragment, and child 1 is the area picker from
 * SelectAreaFragment. The fragments are only used to build views: this dialog calls their init,
 * onCreateView and onStart itself, and it registers as their listener for all four callbacks.
 * Every final choice is passed to the caller's listener and then dismisses the dialog. The Builder
 * puts the options into the arguments Bundle and attaches the listeners before showing.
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
import android.widget.ViewSwitcher;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

/**
 * 选择地址弹窗
 */
public class SelectAddressDialog extends DialogFragment implements SelectAddressFragment.OnAddressSelectedListener
        , SelectAddressFragment.SelectOtherAddressListener,
        SelectAreaFragment.OnAreaSelectedListener, SelectAreaFragment.OnBtnShipClickListener {

    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    private static final String NAME = "SelectAddressDialog";

    /**
     * Values for KEY_AREA_TYPE, stored through Builder.setAreaType.
     */
    public static final int TYPE_CITY = 1;
    public static final int TYPE_DISTRICT = 2;
    public static final int TYPE_TOWN = 3;
    public static final int TYPE_STORE = 4;
    public static final String KEY_AREA_TYPE = "area_type";

    public static final String KEY_SELECT_FROM_START = "select_from_start";
    public static final String KEY_SNADDRESS = "sn_address";
    /**
     * Uses the same key as SelectAddressFragment, so the receiver stored by Builder.setReceiver is
     * the one that fragment reads as its preselected entry.
     */
    public static final String KEY_SNRECEIVER = SelectAddressFragment.KEY_SNRECEIVER;
    public static final String KEY_SUPPORT_CSHOP = "support_cshop";
    public static final String KEY_DISPLAY_TITLE = "display_title";

    private TextView tvTitle;
    private ViewSwitcher mViewSwitcher;
    private SelectAddressFragment mSelectAddressFragment;
    private SelectAreaFragment mSelectAreaFragment;
    private OnAddressSelectedListener mAddressSelectedListener;
    private OnAreaSelectedListener mAreaSelectedListener;
    private OnBtnShipClickListener mOnBtnShipClickListener;
    /**
     * Visible only while the area page (child 1) is shown after leaving a non-empty receiver list.
     */
    private View mBackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cpt_dialog_select_address, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_dsa_title);
        mBackButton = view.findViewById(R.id.iv_dsa_back);

        // Hidden at first because the receiver list (child 0) is shown first.
        mBackButton.setVisibility(View.INVISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on the area page. It uses the opposite slide direction from
                // selectOtherAddress, so going back mirrors going forward.
                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mBackButton.setVisibility(View.INVISIBLE);
                    mViewSwitcher.setInAnimation(getActivity(), R.anim.cpt_slide_left_in);
                    mViewSwitcher.setOutAnimation(getActivity(), R.anim.cpt_slide_right_out);
                    mViewSwitcher.showPrevious();
                }
            }
        });

        view.findViewById(R.id.iv_dsa_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // has saved its state, without throwing.
                dismissAllowingStateLoss();
            }
        });

        // Pages are added in a fixed order: receiver list first, area picker second. Every
        // getDisplayedChild check of 0 or 1 depends on that order.
        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.vs_dsa);

        mSelectAddressFragment = new SelectAddressFragment();
        // Both fragments get the same arguments Bundle, so they read the same options that the
        // Builder set.
        mSelectAddressFragment.init(getActivity(), getArguments());
        mSelectAddressFragment.setSeletOtherAddressListener(this);
        mSelectAddressFragment.setOnAddressSelectedListener(this);
        View view1 = mSelectAddressFragment.onCreateView(inflater, container, savedInstanceState);
        mViewSwitcher.addView(view1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSelectAreaFragment = new SelectAreaFragment();
        mSelectAreaFragment.init(getActivity(), getArguments());
        mSelectAreaFragment.setOnAreaSelectedListener(this);
        mSelectAreaFragment.setOnBtnShipClickListener(this);
        View view2 = mSelectAreaFragment.onCreateView(inflater, container, savedInstanceState);
        mViewSwitcher.addView(view2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Called after tvTitle is assigned and the pages are built, so the title can be set on the
        // inflated view.
        initTitle();
        return view;
    }

    private void initTitle() {
        // Assumes the arguments are set, as Builder.create does. A null or empty title keeps the
        // text from the layout.
        String title = getArguments().getString(KEY_DISPLAY_TITLE, "");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super builds the Dialog, otherwise the new dialog would
        // not use it.
        setStyle(STYLE_NO_FRAME, R.style.cpt_dialog_float_up);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        // The window spans the full screen width and three quarters of its height. For example,
        // 1920 px tall gives 1920*3/4 = 1440 px. The window sits at the bottom.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        window.getAttributes().width = displayMetrics.widthPixels;
        window.getAttributes().height = displayMetrics.heightPixels * 3 / 4;
        window.setGravity(Gravity.BOTTOM);

        // The area fragment is only created with new here and never added through a
        // FragmentManager, so its onStart is forwarded by hand.
        mSelectAreaFragment.onStart();
    }

    public String getName() {
        return NAME;
    }

    /**
     * The caller's listener is optional. The dialog closes whether or not one is set.
     */
    @Override
    public void onAreaSelected(SNAddress address) {
        if (mAreaSelectedListener != null) {
            mAreaSelectedListener.onAreaSelected(address);
        }
        dismissAllowingStateLoss();
    }

    /**
     * The ship choice is forwarded the same way and also closes the dialog.
     */
    @Override
    public void onBtnShipClicked() {
        if (mOnBtnShipClickListener != null) {
            mOnBtnShipClickListener.onBtnShipClicked();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onAddressSelected(SNReceiver receiver) {
        // Assumes receiver is not null, because getTotalAddress is called on it for the log.
        SuningLog.d(NAME, "select ---> " + receiver.getTotalAddress());
        // 若果设置了地址选择回调，则采用，否则采用区域设置
        if (mAddressSelectedListener != null) {
            mAddressSelectedListener.onAddressSelected(receiver);
            dismissAllowingStateLoss();
        } else {
            // With no address listener, the receiver's area goes through onAreaSelected, which
            // also does the dismissal.
            onAreaSelected(receiver.getAddress());
        }
    }

    @Override
    public void selectOtherAddress(boolean isCurrentEmpty) {
        if (mViewSwitcher.getDisplayedChild() == 0) {
            if (isCurrentEmpty) {
                mBackButton.setVisibility(View.INVISIBLE);
            } else {
                mBackButton.setVisibility(View.VISIBLE);
                mViewSwitcher.setInAnimation(getActivity(), R.anim.cpt_slide_right_in);
                mViewSwitcher.setOutAnimation(getActivity(), R.anim.cpt_slide_left_out);
            }
            // Called each time, before the area page is revealed.
            mSelectAreaFragment.correctSelectLine();
            mViewSwitcher.showNext();
        }
    }

    /**
     * Only stores the listener. Builder.create sets it right after construction, before the dialog
     * is shown.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.mAddressSelectedListener = listener;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener areaSelectedListener) {
        this.mAreaSelectedListener = areaSelectedListener;
    }

    public void setOnBtnShipClickListener(SelectAddressDialog.OnBtnShipClickListener mOnBtnShipClickListener) {
        this.mOnBtnShipClickListener = mOnBtnShipClickListener;

    }

    /**
     * Collects the options in a Bundle that becomes the dialog's arguments. The listeners are kept
     * in separate fields because they are set directly on the dialog in create.
     */
    public static class Builder {

        private Bundle mmBundle = new Bundle();

        private OnAddressSelectedListener mmOnAddressSelectedListener;
        private OnAreaSelectedListener mmOnAreaSelectedListener;
        private OnBtnShipClickListener mmOnBtnShipClickListener;

        /**
         * 设置筛选范围  1：省市级   2：省市区  3：省市区街道
         *
         * @param type
         * @return
         */
        public Builder setAreaType(int type) {
            // The value is stored as given, with no range check. The dialog constants run from
            // TYPE_CITY (1) to TYPE_STORE (4).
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
         * 设置默认地址
         *
         * @param receiver
         * @return
         */
        public Builder setReceiver(SNReceiver receiver) {
            // SNReceiver is stored as a Parcelable, while SNAddress in setAddress is stored as a
            // Serializable.
            mmBundle.putParcelable(KEY_SNRECEIVER, receiver);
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
         *
         * @param displayTitle
         * @return
         */
        public Builder setDisplayTitle(String displayTitle) {
            mmBundle.putString(KEY_DISPLAY_TITLE, displayTitle);
            return this;
        }


        public Builder setOnAddressSelectedListener(OnAddressSelectedListener listener) {
            mmOnAddressSelectedListener = listener;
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

        /**
         * Builds a new dialog on every call and applies the Bundle and all three listeners,
         * including any that are null.
         */
        public SelectAddressDialog create() {
            SelectAddressDialog dialog = new SelectAddressDialog();
            dialog.setArguments(mmBundle);
            dialog.setOnAddressSelectedListener(mmOnAddressSelectedListener);
            dialog.setOnAreaSelectedListener(mmOnAreaSelectedListener);
            dialog.setOnBtnShipClickListener(mmOnBtnShipClickListener);
            return dialog;
        }

        /**
         * A null FragmentManager is only logged, and nothing is shown.
         */
        public void show(final FragmentManager fm) {
            if (fm == null) {
                SuningLog.e(NAME, "show error : fragment manager is null.");
            } else {
                SelectAddressDialog dialog = create();
                SuningLog.d(NAME, "show.");
                dialog.show(fm, dialog.getName());
            }
        }
    }

    /**
     * 地址设置回调
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(SNReceiver receiver);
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
}
