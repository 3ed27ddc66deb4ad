/*
 * Base class for SDK fragments that logs every lifecycle callback it overrides, tagged with the
 * concrete subclass name. On each resume it also appends the fragment's tag to NavigationManager's
 * path. The header helpers forward title and left-button changes to the host activity only when
 * that activity is a BaseActivity, and otherwise do nothing.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.pay.NavigationManager;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public abstract class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";
	/**
	 * Set in the constructor from getClass(), so it holds the subclass's simple name, not
	 * "BaseFragment".
	 */
	private String mClassName;
	public BaseFragment() {
		mClassName = getClass().getSimpleName();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.i(TAG, String.format("onActivityCreated %s", mClassName));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.i(TAG, String.format("onAttach %s", mClassName));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i(TAG, String.format("onCreate %s", mClassName));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i(TAG, String.format("onCreateView %s", mClassName));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(TAG, String.format("onDestroy %s", mClassName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i(TAG, String.format("onDestroyView %s", mClassName));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.i(TAG, String.format("onDetach %s", mClassName));
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i(TAG, String.format("onPause %s", mClassName));
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i(TAG, String.format("onResume %s", mClassName));
		// Runs on every resume, including a return from the back stack, so the same tag can be
		// appended more than once. getTag() is whatever tag the fragment was added with.
		NavigationManager.getInstance().appendPath(getTag());
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i(TAG, String.format("onStart %s", mClassName));
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i(TAG, String.format("onStop %s", mClassName));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.i(TAG, String.format("onViewCreated %s", mClassName));
	}

	/**
	 * Replaces any existing click listener with one that only logs. Setting a click listener makes
	 * the view clickable, so taps are consumed here instead of reaching views underneath.
	 */
	public void interceptViewClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.d("onClick intercepted");
			}
		});
	}

	/**
	 * 标题
	 * @param resId
	 */
	public void setHeadTitle(int resId) {
		// getActivity() returns null once the fragment is detached, and the instanceof check then
		// fails, so these helpers are a no-op in that case.
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).setHeadTitle(resId);
		}
	}

	public void setHeadTitle(String title) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).setHeadTitle(title);
		}
	}

	public void setHeadLeftBtn(int resId, View.OnClickListener onClickListener) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).setHeadLeftBtn(resId, onClickListener);
		}
	}
	public void setHeadLeftBtn(View.OnClickListener onClickListener) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).setHeadLeftBtn(onClickListener);
		}
	}

	public void dismissHeadLeftBtn() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissHeadLeftBtn();
		}
	}

	public void dismissHeadTitle()
	{
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissHeadTitle();
		}
	}

	public void displayHeadTitle() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).displayHeadTitle();
		}
	}

}
