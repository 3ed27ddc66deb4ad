/*
 * Builds the saved-receiver list page used by SelectAddressDialog. init must run before
 * onCreateView, because it sets the activity and takes the UserService from the application, which
 * must be an SNApplication. onCreateView creates the adapter and then asks UserService for the
 * receiver list. Illegal and self-pick receivers are filtered out, and the rest go to the adapter
 * together with the preselected receiver from the arguments. An empty result, a failed query, or a
 * tap on the "other" button leads to selectOtherAddress on the listener. Results that arrive after
 * the view is detached are dropped.
 */
package com.mivaro.mobile.components.area;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.components.R;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Arguments key for the preselected receiver. SelectAddressDialog reuses it for its Builder.
     */
    public static final String KEY_SNRECEIVER = "sn_receiver";
    private View mView;
    private AddressAdapter mAdapter;
    private UserService userService;
    private SNReceiver mSelectReceiver;
    private OnAddressSelectedListener mAddressSelectedListener;
    private SelectOtherAddressListener mSelectOtherListener;

    private Activity mActivity;

    /**
     * Updated by the attach-state listener. It starts as false, so a result that arrives before
     * the first attach is still applied.
     */
    private boolean mViewDetached;

    /**
     * Throws IllegalStateException when activity is null or its application is not an
     * SNApplication. It also stores the arguments that initData reads later.
     */
    protected void init(Activity activity, Bundle arguments) {
        if (activity == null) {
            throw new IllegalStateException("activity can not be null.");
        }
        mActivity = activity;
        Application application = mActivity.getApplication();
        if (application != null && application instanceof SNApplication) {
            userService = ((SNApplication) application).getUserService();
        } else {
            throw new IllegalStateException("the application should implements SNApplication.");
        }

        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.cpt_fragment_select_address, container, false);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mViewDetached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mViewDetached = true;
            }
        });

        mView.findViewById(R.id.btn_dsa_select_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means the list was not empty, so the dialog shows its back button.
                seletOtherAddress(false);
            }
        });

        mAdapter = new AddressAdapter(mActivity);
        ListView lvAddress = (ListView) mView.findViewById(R.id.lv_dialog_select_address);
        lvAddress.setOnItemClickListener(this);
        // The empty view shows whenever the adapter has no rows, including while the query is
        // still pending.
        lvAddress.setEmptyView(mView.findViewById(R.id.view_dsa_empty));
        lvAddress.setAdapter(mAdapter);

        // Runs after mAdapter is created, because the query callback writes into it.
        initData();

        return mView;
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null when no receiver was passed in.
            mSelectReceiver = arguments.getParcelable(KEY_SNRECEIVER);
        }

        // 查询收货列表
        userService.queryReceiverList2(false, new UserService.QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> list) {
                // Skips the update once the fragment or its view is gone.
                if (hasDetached()) {
                    return;
                }
                // A null or empty list is handled like having no addresses: the page switches with
                // isEmpty true.
                if (list == null || list.isEmpty()) {
                    seletOtherAddress(true);
                    return;
                }
                // Only receivers that are neither illegal nor self-pick are kept. For example, 3
                // receivers with one self-pick leave 2 rows, and if all are filtered out it is
                // handled like an empty list.
                List<SNReceiver> suningReceiver = new ArrayList<>();
                for (SNReceiver receiver : list) {
                    if (!receiver.isIllegal()
                            && !receiver.isSelfPick()) {
                        suningReceiver.add(receiver);
                    }
                }
                if (suningReceiver.isEmpty()) {
                    seletOtherAddress(true);
                    return;
                }
                mAdapter.notify(suningReceiver, mSelectReceiver);
            }

            @Override
            public void onQueryFail(int errorStatus, String message) {
                if (hasDetached()) {
                    return;
                }
                // A failure is treated like an empty list. The error status and message are not
                // used.
                seletOtherAddress(true);
            }
        });
    }

    /**
     * 点击选择其他地址按钮
     *
     * @param isEmpty 当前地址列表是否为为空
     */
    private void seletOtherAddress(final boolean isEmpty) {
        // Records a click statistic on every call, including the automatic calls made after an
        // empty or failed query.
        StatisticsTools.setClickEvent("14000510");
        if (mSelectOtherListener != null) {
            // Posted to the view's message queue so the page switch runs after the current click
            // or query callback has returned. Without a listener, nothing happens.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSelectOtherListener.selectOtherAddress(isEmpty);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the adapter item at the clicked position, but only when a listener is set.
        if (mAddressSelectedListener != null) {
            SNReceiver item = mAdapter.getItem(position);
            mAddressSelectedListener.onAddressSelected(item);
        }
    }

    public void setSeletOtherAddressListener(SelectOtherAddressListener listener) {
        this.mSelectOtherListener = listener;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.mAddressSelectedListener = listener;
    }

    private boolean hasDetached() {
        // Returns true when the fragment is detached, no activity was set, or the view has left
        // the window.
        return isDetached() || mActivity == null || mViewDetached;
    }

    public interface SelectOtherAddressListener {
        /**
         * 选择其他地址
         *
         * @param isCurrentEmpty 当前地址列表是否为空
         */
        void selectOtherAddress(boolean isCurrentEmpty);
    }

    /**
     * 地址设置回调
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(SNReceiver receiver);
    }
}
