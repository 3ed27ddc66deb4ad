package com.mivaro.reader.home.bookstore.floor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.FloorItem;

/**
 * A floor is built once by createView and may be rebound later through attachView. Subclasses only
 * supply the four hooks.
 */
public abstract class BaseFloor {

	protected final String tag = getClass().getSimpleName();

	/**
	 * 楼层Activity对象
	 */
	SuningActivity activity;

	/**
	 * 楼层根视图
	 */
	private ViewGroup rootView;

	/**
	 * <p>
	 * 创建楼层视图并进行绑定数据等相关操作，返回楼层根视图
	 * </p>
	 * @param activity
	 *            楼层Activity对象
	 * @param item
	 *            楼层绑定数据对象
	 */
	public final View createView(SuningActivity activity, FloorItem item) {
		this.activity = activity;
		int layoutID = getLayoutId();
		rootView = new LinearLayout(activity);
		// An inflate failure is only logged. The root then stays empty and findView returns null.
		try {
			LayoutInflater.from(activity).inflate(layoutID, rootView, true);
		} catch (Exception e) {
			SuningLog.e(String.valueOf(e));
		}
		initViews();
		initWithActivity(activity);
		bindData(item);
		rootView.setTag(this);
		return rootView;
	}

	/**
	 * <p>
	 * 使用已创建的楼层根视图重新绑定数据
	 * </p>
	 * @param rootView
	 *            楼层根视图
	 * @param item
	 *            楼层绑定数据对象
	 */
	public final void attachView(View rootView, FloorItem item) {
		// This only rebinds. initViews is not run, so the view fields must come from an earlier
		// createView on this same instance.
		this.rootView = (ViewGroup) rootView;
		bindData(item);
	}

	/**
	 * 获取楼层布局的id，此处的布局会被填充进楼层的根视图中
	 * @return 楼层布局的id
	 */
	protected abstract int getLayoutId();

	/**
	 * 在此方法内查找子视图，将其赋值给类变量
	 */
	protected abstract void initViews();

	/**
	 * 在此方法内进行与Activity相关的视图初始化
	 * @param activity
	 *            楼层Activity对象
	 */
	protected abstract void initWithActivity(SuningActivity activity);

	/**
	 * 在此方法内进行数据绑定
	 * @param item
	 *            楼层绑定数据对象
	 */
	protected abstract void bindData(FloorItem item);

	/**
	 * 通过id在楼层视图内查找子视图
	 * @param id
	 *            子视图资源id
	 * @return 子视图对象
	 */
	final View findView(int id) {
		return rootView.findViewById(id);
	}

}
