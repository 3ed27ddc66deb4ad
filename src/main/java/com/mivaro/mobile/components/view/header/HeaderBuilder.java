/*
 * Inflates a shared page-header layout and offers setters for the back button, title, backgrounds
 * and a group of action buttons, with the root returned by getHeaderView. Two size-change
 * listeners installed in the constructor keep the title container and the action group from
 * overlapping. The title container is capped at half the header width times mTitleMaxWidthFactor.
 * When the title's right edge passes the action group's left edge, oversized action children are
 * narrowed to an equal share of a quarter of the header width, and every child gets the group's
 * smallest margins. Each setter looks its view up in the inflated header on every call.
 */
package com.mivaro.mobile.components.view.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * 页头Builder.
 */
public final class HeaderBuilder {

    private Context mContext;

    /**
     * Root of the inflated header. Every view lookup and every size calculation below is based on
     * it.
     */
    private ViewGroup mHeaderView;
    /**
     * Multiplier on half the header width. setTitleMaxWidthFactor keeps it in the open range (0,
     * 2) and it is read only when the title size changes.
     */
    private float mTitleMaxWidthFactor = 1f;//标题layout的宽度因子

    private HeaderTitleLayout mTitleLayout;
    private HeaderActionLayout mActionLayout;

    /**
     * The layout is inflated with no parent, so the caller must add getHeaderView() to a hierarchy
     * before any size callback can fire.
     */
    @SuppressLint("InflateParams")
    public HeaderBuilder(Context context) {
        mContext = context;
        mHeaderView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_common_header, null);

        mTitleLayout = (HeaderTitleLayout) mHeaderView.findViewById(R.id.cpt_fl_title_container);
        mTitleLayout.setOnSizeChangedListener(new HeaderTitleLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int right, int bottom, int oldRight, int oldBottom) {
                //标题layout默认占据页头的宽度为1/2
                int widthMaxSize = (int) ((mHeaderView.getWidth() >> 1) * mTitleMaxWidthFactor);
                // Worked example: a 720px header gives 360 >> factor 1 → cap 360; factor 1.5 → cap
                // 540. With factor 1 and a title right edge of 400, the width is forced to 360.
                if (right > widthMaxSize) {//标题layout右侧坐标超过其允许的最大值
                    if (null != mTitleLayout.getLayoutParams()) {
                        //修改标题layout的宽度参数 并重新布局
                        mTitleLayout.getLayoutParams().width = widthMaxSize;
                        // The layout request is posted instead of called directly, so it runs
                        // after this size callback returns.
                        mTitleLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mTitleLayout.requestLayout();
                            }
                        });
                    }
                }
            }
        });
        mActionLayout = (HeaderActionLayout) mHeaderView.findViewById(R.id.cpt_ll_actions);
        mActionLayout.setOnSizeChangedListener(new HeaderActionLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int right, int bottom, int oldRight, int oldBottom) {
                //如果标题layout和右侧按钮组layout发生了重叠
                if (mTitleLayout.getRight() - mActionLayout.getLeft() > 0) {
                    //如果右侧按钮组不为空
                    if (mActionLayout.getChildCount() > 0) {
                        // This point is reached only when the title overlaps the action group and
                        // the group has at least one child.
                        int count = mActionLayout.getChildCount();
                        // Integer.MAX_VALUE acts as a "not found" sentinel. Children that are null
                        // or have no layout params are skipped.
                        int minLeftMargin = Integer.MAX_VALUE;
                        int minRightMargin = Integer.MAX_VALUE;
                        //寻找按钮组中的最小左边距、最小右边距
                        for (int i = 0; i < count; i++) {
                            View child = mActionLayout.getChildAt(i);
                            if (null != child && null != child.getLayoutParams()) {
                                // The cast relies on every action child carrying
                                // LinearLayout.LayoutParams, which each addActionView path
                                // supplies.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                                if (params.leftMargin < minLeftMargin) {
                                    minLeftMargin = params.leftMargin;
                                }
                                if (params.rightMargin < minRightMargin) {
                                    minRightMargin = params.rightMargin;
                                }
                            }
                        }
                        //如果属性的最小值没有变化，说明未生效，直接return
                        if (minLeftMargin == Integer.MAX_VALUE || minRightMargin == Integer.MAX_VALUE) {
                            // Both sentinels are still unchanged only if no child had layout
                            // params, so there is nothing to adjust.
                            return;
                        }
                        //按钮组占据页头宽度为1/4的平均值
                        int iconWidth = ((mHeaderView.getWidth() >> 2) / count);
                        //重置按钮组中的最大宽度为平均值、最小左边距和最小右边距
                        minLeftMargin = minLeftMargin < 0 ? 0 : minLeftMargin;
                        minRightMargin = minRightMargin < 0 ? 0 : minRightMargin;
                        // Worked example: a 720px header gives 720 >> 2 = 180 shared by 3
                        // children, so iconWidth is 60. A child measured at 80 is set to 60 and
                        // one at 50 keeps its width. Negative minimum margins were clamped to 0
                        // above.
                        for (int i = 0; i < count; i++) {
                            View child = mActionLayout.getChildAt(i);
                            if (null != child && null != child.getLayoutParams()) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                                // The comparison uses the width measured in the last pass.
                                // Children already narrower than the share keep their width but
                                // still get the common margins.
                                if (child.getMeasuredWidth() > iconWidth) {
                                    params.width = iconWidth;
                                }
                                params.leftMargin = minLeftMargin;
                                params.rightMargin = minRightMargin;
                            }
                        }
                        //重新布局
                        mActionLayout.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * 设置页头背景颜色.
     *
     * @param color 颜色编码
     */
    public final void setHeaderBackgroundColor(int color) {
        // The drawable is cleared first so the color is not combined with a background set earlier
        // by resource.
        mHeaderView.setBackgroundDrawable(null);
        mHeaderView.setBackgroundColor(color);
    }

    /**
     * 设置页头背景资源.
     *
     * @param resId 资源ID
     */
    public final void setHeaderBackgroundResource(int resId) {
        mHeaderView.setBackgroundResource(resId);
    }

    /**
     * 设置返回按钮图标Bitmap.
     *
     * @param bitmap 图标的Bitmap
     */
    public final void setBackActionBitmap(Bitmap bitmap) {
        ((ImageView) mHeaderView.findViewById(R.id.cpt_iv_back)).setImageBitmap(bitmap);
    }

    /**
     * 设置背景图片Bitmap.
     *
     * @param bitmap 背景Bitmap
     */
    public final void setBackgroundBitmap(Bitmap bitmap) {
        ((ImageView) mHeaderView.findViewById(R.id.cpt_iv_background)).setImageBitmap(bitmap);
    }

    /**
     * Uses the same back-button view as the bitmap and resource setters, so the last call wins.
     */
    public final void setBackActionDrawable(Drawable drawable) {
        ((ImageView) mHeaderView.findViewById(R.id.cpt_iv_back)).setImageDrawable(drawable);
    }

    /**
     * Sets the back icon from a drawable resource ID.
     */
    public final void setBackActionImageResource(int resId) {
        ((ImageView) mHeaderView.findViewById(R.id.cpt_iv_back)).setImageResource(resId);
    }

    /**
     * 设置页头返回按钮点击事件.
     *
     * @param listener 点击事件
     */
    public final void setBackActionListener(View.OnClickListener listener) {
        // The view is looked up on each call and not cached, so it always affects the current back
        // button.
        mHeaderView.findViewById(R.id.cpt_iv_back).setOnClickListener(listener);
    }

    /**
     * 设置页头返回按钮的可见性.
     *
     * @param visibility 可见性
     * @see View#setVisibility
     */
    public final void setBackActionVisibility(int visibility) {
        mHeaderView.findViewById(R.id.cpt_iv_back).setVisibility(visibility);
    }

    /**
     * 设置页头返回按钮内容描述.
     *
     * @param contentDescription 内容描述
     */
    public final void setBackActionContentDescription(CharSequence contentDescription) {
        ((ImageView) mHeaderView.findViewById(R.id.cpt_iv_back)).setContentDescription(contentDescription);
    }

    /**
     * 设置页头标题文字.
     *
     * @param textId 标题文字id
     */
    public final void setTitle(int textId) {
        // Resolves the string resource through the context and passes it to the CharSequence
        // overload.
        setTitle(mContext.getText(textId));
    }

    /**
     * 设置页面标题文字.
     *
     * @param text 标题文字
     */
    public final void setTitle(CharSequence text) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setText(text);
    }

    /**
     * 设置页面标题图标.
     *
     * @param drawable 标题图标
     */
    public final void setTitleImg(Drawable drawable) {
        ImageView iv_title = (ImageView) mHeaderView.findViewById(R.id.cpt_iv_title);
        // A null drawable is ignored and leaves any current title image unchanged.
        if (drawable != null) {
            iv_title.setImageDrawable(drawable);
        }
    }

    /**
     * 设置页头标题文字颜色.
     *
     * @param color 颜色编码
     */
    public final void setTitleTextColor(int color) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setTextColor(color);
    }

    /**
     * 设置页头标题文字字体.
     *
     * @param typeface 字体样式
     * @see Typeface
     */
    public final void setTitleTextStyle(int typeface) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setTypeface(Typeface.defaultFromStyle(typeface));
    }

    /**
     * 设置页头标题文字尺寸.
     *
     * @param size 尺寸值（sp）
     * @see TextView#setTextSize
     */
    public final void setTitleTextSize(int size) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setTextSize(size);
    }

    /**
     * 设置页头标题背景.
     *
     * @param resId 资源ID
     */
    public final void setTitleBackground(int resId) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setBackgroundResource(resId);
    }

    /**
     * 设置页头标题背景.
     *
     * @param drawable 背景
     */
    public final void setTitleBackground(Drawable drawable) {
        ((TextView) mHeaderView.findViewById(R.id.cpt_tv_title)).setBackgroundDrawable(drawable);
    }

    /**
     * 设置页头标题View的宽度因子.
     *
     * @param factor 宽度因子 ：0f-2f
     */
    public final void setTitleMaxWidthFactor(float factor) {
        mTitleMaxWidthFactor = factor;
        // Out-of-range values fall back to 1. For example, 2.5, 2 and 0 all become 1, while 1.5 is
        // kept.
        if (mTitleMaxWidthFactor <= 0f || mTitleMaxWidthFactor >= 2f) {
            mTitleMaxWidthFactor = 1f;
        }
    }

    /**
     * 设置页头标题View.
     *
     * @param titleView 标题View
     */
    public final void setTitleView(View titleView) {
        // A null view is ignored. Each non-null call adds another child to the container without
        // removing earlier ones.
        if (null != titleView) {
            // The default text title is hidden so only the supplied view shows in the title slot.
            mHeaderView.findViewById(R.id.cpt_tv_title).setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Centered in the title container and sized to its own content.
            params.gravity = Gravity.CENTER;
            ((FrameLayout) mHeaderView.findViewById(R.id.cpt_fl_title_container))
                    .addView(titleView, params);
        }
    }

    /**
     * 设置标题的可见性.
     *
     * @param visibility 可见性
     * @see View#setVisibility
     */
    public final void setTitleVisibility(int visibility) {
        // This affects the whole container, including any custom title view added through
        // setTitleView.
        mHeaderView.findViewById(R.id.cpt_fl_title_container).setVisibility(visibility);
    }

    /**
     * 添加页头的文字按钮.
     *
     * @param textId   文字Id
     * @param listener 点击事件
     * @return 文字按钮
     */
    public final TextView addTextAction(int textId, View.OnClickListener listener) {
        // Resolves the text resource, then delegates. The returned view lets callers style the new
        // button further.
        return addTextAction(mContext.getText(textId), listener);
    }

    /**
     * 添加页头的文字按钮.
     *
     * @param text     文字
     * @param listener 点击事件
     */
    public final TextView addTextAction(CharSequence text, View.OnClickListener listener) {
        // The inflated view is cast to TextView, so the action-text layout's root must be a
        // TextView.
        TextView tvText = (TextView) addActionView(R.layout.cpt_view_header_action_text);
        tvText.setText(text);
        tvText.setOnClickListener(listener);
        return tvText;
    }

    /**
     * 添加页头的图标按钮.
     *
     * @param drawableId drawable资源ID
     * @param listener   点击事件
     * @return 图片按钮
     */
    public final ImageView addIconAction(int drawableId, View.OnClickListener listener) {
        // Loads the drawable and delegates, which uses the default margins (left 0, right
        // cpt_space_13px).
        return addIconAction(mContext.getResources().getDrawable(drawableId), listener);
    }

    /**
     * 添加页头的图标按钮.
     *
     * @param drawableId drawable资源ID
     * @param leftMargin 左边距
     * @param rightMargin 右边距
     * @param listener   点击事件
     * @return 图片按钮
     */
    public final ImageView addIconAction(int drawableId,int leftMargin,int rightMargin,View.OnClickListener listener) {
        // Loads the drawable and delegates with caller-chosen margins.
        return addIconAction(mContext.getResources().getDrawable(drawableId), leftMargin,rightMargin,listener);
    }

    /**
     * 添加页头的图标按钮.
     *
     * @param drawable drawable
     * @param listener 点击事件
     */
    public final ImageView addIconAction(Drawable drawable, View.OnClickListener listener) {
        // Default margins come from the single-argument addActionView: left 0, right
        // cpt_space_13px.
        ImageView icon = (ImageView) addActionView(R.layout.cpt_view_header_action_icon);
        icon.setImageDrawable(drawable);
        icon.setOnClickListener(listener);
        return icon;
    }

    /**
     * 添加页头的图标按钮.
     *
     * @param drawable drawable
     * @param leftMargin 左边距
     * @param rightMargin 右边距
     * @param listener 点击事件
     */
    public final ImageView addIconAction(Drawable drawable, int leftMargin,int rightMargin, View.OnClickListener listener) {
        // The caller's margins become the starting values that the overlap handler may later lower
        // to the group minimum.
        ImageView icon = (ImageView) addActionView(R.layout.cpt_view_header_action_icon,leftMargin,rightMargin);
        icon.setImageDrawable(drawable);
        icon.setOnClickListener(listener);
        return icon;
    }

    /**
     * Deploy action view in header.
     *
     * @param actionView 需要添加到header的view
     */
    public final void addActionView(View actionView) {
        // Caller-supplied views get the same minimum width, full height and right margin as
        // inflated actions, with the default left margin.
        actionView.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_13px);
        mActionLayout.addView(actionView, params);
    }

    /**
     * Fixes the defaults shared by the overloads that take no margins.
     */
    private View addActionView(int layoutId) {
        return addActionView(layoutId,0,mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_13px));
    }

    private View addActionView(int layoutId,int leftMargin,int rightMargin) {
        // Inflated with no parent, so the layout params set below decide the view's size and
        // margins.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        view.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        // Each new action is added after the existing ones, so the order of calls sets the button
        // order.
        mActionLayout.addView(view, params);
        return view;
    }

    /**
     * Returns the same root on every call; the caller places it in its own layout.
     */
    public final View getHeaderView() {
        return mHeaderView;
    }

}
