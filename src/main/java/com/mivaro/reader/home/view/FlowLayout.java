/*
 * Arranges children left to right and wraps them onto new rows when the next one would overflow
 * the content width. onMeasure measures each child at its preferred size, groups the children into
 * FlowRow objects kept in the shared rows list, and sums row heights into its own height. onLayout
 * then places children from that same list, so it relies on the rows built by the latest measure
 * pass. Item and row spacing come from two fields that the setters change without requesting a new
 * layout.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {

    private int horizontalSpacing = 15;  //每个item横向间距
    private int verticalSpacing = 15;    //每个item纵向间距
    /**
     * Rebuilt on every onMeasure and read by onLayout; each FlowRow holds its views in child
     * order.
     */
    private ArrayList<FlowRow> rows = new ArrayList<FlowRow>();  //流式布局的每一行

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        super(context);
    }


    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先清空原有内容，以便容纳新的内容，否则会在原来基础上继续添加而导致混乱
        rows.clear();
        //首先测量自己，根据父容器传进来的测量规则，结合流式布局特性，测量出所有子控件位置
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);      //流式布局的宽度限制
        int actualWidth = widthSize - getPaddingLeft() - getPaddingRight();  //流式布局内容的宽度限制
        FlowRow flowRow = new FlowRow();
        //遍历所有子控件并根据测量规则测量子控件本身大小
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each child reports the size
            // it wants regardless of its layout params.
            childView.measure(0, 0);
            // A row's first child is added without a width check, so a child wider than the
            // content width still gets a row of its own.
            if (flowRow.getViews().size() != 0) {//当前这行已经有添加了其他控件,就要判断是否要换行
                //满足换行的条件：(容器已用长度 + 横向item间距 + childView宽度) > 容器宽度
                if ((flowRow.getWidth() + horizontalSpacing + childView.getMeasuredWidth()) > actualWidth) {
                    rows.add(flowRow);
                    flowRow = new FlowRow();
                }
            }
            //将控件加入当前行
            flowRow.addView(childView);
            //添加控件完毕之后，判断是否所有行都已经添加完成
            if (i == getChildCount() - 1) {
                rows.add(flowRow);
            }

        }
        //遍历rows,把所有行高度进行相加，就是最终整个容器的高度
        int heightSize = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rows.size(); i++) {
            heightSize += rows.get(i).getHeight();
        }
        // Spacing is added only between rows. Three rows of 40 with spacing 15 and no padding give
        // 120 + 30 = 150; no row (an empty history) gives no spacing.
        int totalHeight = heightSize + Math.max(rows.size() - 1, 0) * verticalSpacing;

        //最终的未经模式包装过的测量规则
        int finalWidthMeasureSpec = widthSize;
        int finalHeightMeasureSpec = totalHeight;
        // The measured width is the spec's size and the height is the computed total, whatever
        // modes the specs carry.
        setMeasuredDimension(finalWidthMeasureSpec, finalHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentL = getPaddingLeft();  //每行第一个控件的左边界
        int currentT = getPaddingTop();


        for (int i = 0; i < rows.size(); i++) {
            FlowRow flowRow = rows.get(i);
            if (i > 0) {
                FlowRow upperRow = rows.get(i - 1);
                // Row tops advance by the previous row's height plus verticalSpacing, matching the
                // height summed in onMeasure.
                currentT = currentT + upperRow.getHeight() + verticalSpacing;
            }
            //以容器剩余宽度除以当前行View的个数，得到每个View可增加的宽度
            ArrayList<View> views = flowRow.getViews();
            int container = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            float widthIncreased = (container - flowRow.getWidth()) / views.size();
            for (int j = 0; j < views.size(); j++) {
                View childView = views.get(j);
                SuningLog.e("buding", "childView.getMeasuredWidth(1)" + childView.getMeasuredWidth());
                //计算加宽后的测量规则，但并未应用到控件上
                int widthSpec = MeasureSpec.makeMeasureSpec((int) (childView.getMeasuredWidth() + widthIncreased), MeasureSpec.EXACTLY);
                if (j == 0) {
                    SuningLog.e("buding", "childView.getMeasuredWidth(2)" + childView.getMeasuredWidth());
                    // Each row starts at the left padding, so rows are left-aligned and any spare
                    // width stays on the right.
                    childView.layout(currentL, currentT, currentL + childView.getMeasuredWidth(), currentT + childView.getMeasuredHeight());
                } else {
                    //获取上一控件，然后以上一控件位置为根据，布置本控件，和ListView的item一样，以上一控件位置为基准
                    View upperView = views.get(j - 1);
                    int left = upperView.getRight() + horizontalSpacing;
                    // Later children copy the previous child's top and bottom, so every view in a
                    // row gets the first child's vertical extent: if the first is 40 high, a
                    // 60-high second child is laid out 40 high.
                    childView.layout(left, upperView.getTop(), left + childView.getMeasuredWidth(), upperView.getBottom());
                }
            }
        }

    }

    /**
     * Non-static, so addView reads the outer horizontalSpacing; width counts one spacing between
     * each pair of views, so widths 100 and 80 with spacing 15 give 195.
     */
    final class FlowRow {
        private ArrayList<View> views = new ArrayList<View>();    //当前行所包含的所有View
        private int width; //当前行已经使用的宽度
        private int height; //当前行的高度

        public FlowRow() {
        }

        public final void addView(View view) {
            // A view already in the row is ignored, so it is not counted twice in width or height.
            if (!views.contains(view)) {
                views.add(view);
                //更新
                if (views.size() == 1) {
                    width = view.getMeasuredWidth();   //假设第一次添加控件，就不用添加 horizontalSpacing
                } else {
                    width = width + view.getMeasuredWidth() + horizontalSpacing; //第二次或者之后的添加，就要添加horizontalSpacing + childWidth
                }
                // The row height is the tallest measured height among its views.
                height = Math.max(height, view.getMeasuredHeight());
            }
        }

        public final int getWidth() {
            return width;
        }

        public final int getHeight() {
            return height;
        }

        public final ArrayList<View> getViews() {
            return views;
        }

    }
}
