/*
 * Arranges adapter-supplied views in rows, wrapping when the next view would pass the available
 * width, and paints 1 px divider lines along each view's bottom and right edges. setAdapter and
 * every later data change call resetData, which rebuilds all children and hides those past the
 * first numColumn. onMeasure sizes children, with equal cells when numColumn exceeds 1, and saves
 * one shared row height in line_height and the chosen height in heightFl. onLayout places children
 * by the same wrapping rule and records divider coordinates for dispatchDraw. itemClick uses the
 * saved values to show only the clicked row or all rows.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowGridView extends ViewGroup{
    /**
     * Size of the last visible child measured; static, so all FlowGridView instances overwrite the
     * same pair.
     */
    public static int itemWidth = 0;
    public static int itemHeight = 0;
    public static int clickItemFlag = 0;
    /**
     * One height used for every row: the tallest visible child's measured height plus
     * mVerticalSpacing, saved by onMeasure.
     */
    public int line_height = 0;
    private BaseAdapter mAdapter;
    private int numColumn = -1;
    public int heightFl = 0;
    /**
     * Starts true because resetData leaves only the first row visible; itemClick sets it
     * afterwards.
     */
    private boolean isPackUp = true;

    /**
     * @Fields mHorizontalSpacing : 水平间距
     */
    private int mHorizontalSpacing;
    /**
     * @Fields mVerticalSpacing : 竖直间距，xml中指定
     */
    private int mVerticalSpacing;
    /**
     * @Fields mDividerPaint : 分割线的画笔
     */
    private Paint mDividerPaint;
    /**
     * @Fields divider_width : 分割线宽度
     */
    private final int divider_width = 1;

    List<View> childs = new ArrayList<View>();

    /**
     * @Fields lines : 保存分割线的坐标
     */
    private ArrayList<DividerLine> lines = new ArrayList<DividerLine>();

    public FlowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 获取自定义属性
         */
        int[] styleable = {
                context.getResources().getIdentifier("horizontalSpacing",
                        "attr", context.getPackageName()),
                context.getResources().getIdentifier("verticalSpacing",
                        "attr", context.getPackageName()),
                context.getResources().getIdentifier("flowNumColumn",
                        "attr", context.getPackageName()),
        };
        // Attribute IDs are found by name at runtime, and indexes 0, 1 and 2 here follow their
        // order in that array, so both must change together.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        try {
            mHorizontalSpacing = a.getDimensionPixelSize(0, 0);
            mVerticalSpacing = a.getDimensionPixelSize(1, 0);
            numColumn = a.getInteger(2, 0);
        } finally {
            a.recycle();
        }
        /**
         * 初始化画笔
         */
        mDividerPaint = new Paint();
        mDividerPaint.setStrokeWidth(divider_width);
        mDividerPaint.setColor(0xFFD8D9DB);
    }

    public boolean isPackUp() {
        return isPackUp;
    }

    public void setPackUp(boolean isPackUp) {
        this.isPackUp = isPackUp;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.ViewGroup#onMeasure(int, int)//用于测绘
     */
    @SuppressLint("Assert")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度模式不能是UNSPECIFIED
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
        /**
         * 去掉padding后的可用尺寸
         */
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();
        int count = getChildCount();
        int line_height = 0;
        /**
         * 布局时坐标
         */
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        int childHeightMeasureSpec;
        /**
         * 测量子空间尺寸
         */
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Only an AT_MOST parent caps child height; EXACTLY and UNSPECIFIED parents measure
            // children unbounded.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        /**
         * 累计数据
         */
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                /**
                 * 调用子view的测量过程
                 */
                if (numColumn > 1) {
                    // Each child gets an exact cell width of width / numColumn minus the spacing,
                    // e.g. 600 px, 3 columns and 12 px spacing give 188 px; otherwise children
                    // take their own width up to the full row.
                    int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0,
                            width / numColumn - mHorizontalSpacing);
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                } else {
                    child.measure(MeasureSpec.makeMeasureSpec(width,
                            MeasureSpec.AT_MOST), childHeightMeasureSpec);
                }
                /**
                 * 获取view尺寸
                 */
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                // line_height below is never reset when a row wraps, so it ends as the tallest
                // visible child overall plus the spacing.
                itemWidth = childw;
                itemHeight = childh;

                /**
                 * 确定当前行高，以 行中最高元素为准
                 */
                line_height = Math.max(line_height, child.getMeasuredHeight()
                        + mVerticalSpacing);

                /**
                 * 判断是否需要换行
                 */
                if (xpos + childw > width) {
                    // With no padding and the 188 px cells above, x runs 0, 200, 400, 600, so the
                    // fourth child wraps and three fit per row.
                    xpos = getPaddingLeft();
                    ypos += line_height;
                }
                /**
                 * 为下一个元素附初值
                 */
                xpos += mHorizontalSpacing + childw;
            }
        }
        /**
         * 保存当前行高
         */
        this.line_height = line_height;

        // EXACTLY keeps the available height, UNSPECIFIED takes the laid-out height and AT_MOST
        // takes it only when smaller; with no visible children that height is just the top
        // padding.
        int wantedHeight = height;
        /**
         * 未指定高度时，使用计算高度
         */
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            wantedHeight = ypos + line_height;
        } /**
         * 当计算高度小于目的高度时，使用计算高度
         */
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                && ypos + line_height < height) {
            wantedHeight = ypos + line_height;
        }
        // The measured width leaves padding out; heightFl keeps the chosen height for itemClick.
        setMeasuredDimension(width, wantedHeight + 0);
        heightFl = wantedHeight + 0;
    }

    /**
     * When isItemClick is true, this collapses the grid to the row holding position, hiding full
     * rows above and below it by row index. The row is worked out from the child's top below the
     * top padding divided by the row height (line_height, spacing included), so rows are assumed
     * to share one height. When isItemClick is false, every child is shown.
     */
    public void itemClick(int position, boolean isItemClick) {
        if (isItemClick) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            // Reads the clicked child's top and the row height from the previous layout pass.
            // These must be taken after all children are made visible but before the hiding
            // below. A row height of 0 would make the division throw.
            View child = getChildAt(position);
            int rowHeight = line_height;
            int ct = child.getTop() - getPaddingTop();
            // Integer division already floors: with no top padding, a 100 px row height and a
            // child top of 200, the clicked row is 2.
            int topCount = (int) Math.floor(ct / rowHeight);
            // With heightFl 500 in that example, (500 - 300) / 100 leaves 2 rows below.
            int bottomCount = (int) Math.floor((heightFl-getPaddingTop()-(topCount+1)*rowHeight)/rowHeight);
            // Hides rows topCount-1 down to 0, assuming every full row holds numColumn children.
            while (topCount > 0) {
                for (int j = 0; j < numColumn; j++) {
                    int at = (topCount - 1) * numColumn + j;
                    getChildAt(at).setVisibility(GONE);
                }
                topCount--;
            }
            // Recomputed because the loop above counted topCount down to 0.
            topCount = (int) Math.floor(ct / rowHeight);
            while (bottomCount > 0) {
                for (int j = 0; j < numColumn; j++) {
                    // Hides rows topCount+bottomCount down to topCount+1: row 2 with 2 rows below
                    // and 3 columns clears indexes 12-14, then 9-11.
                    int at = (numColumn * topCount + numColumn * bottomCount)+j;
                    // Ends the row at the first index past the last child, for a short final row.
                    if ((at+1) > getChildCount()) {
                        break;
                    }
                    getChildAt(at).setVisibility(GONE);
                }
                bottomCount--;
            }
            isPackUp = true;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            isPackUp = false;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.ViewGroup#onLayout(boolean, int, int, int, int)用于布局
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // 当前控件的宽度
        int width = r - l;
        // 左边距，含padding
        int xpos = getPaddingLeft();
        // 顶边距，含padding
        int ypos = getPaddingTop();
        /**
         * 如果有旧的分割信息先清空
         */
        if (lines.size() > 0) {
            // Rebuilt on every layout so drawDivider paints only current positions.
            lines.clear();
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // 得到每一个子孩子的宽度
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();

            // GONE children get no position and no dividers, which is how hidden rows vanish.
            if (child.getVisibility() != GONE) {
                // 如果当前元素的宽度不够放置，则移到下一行
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    // Rows advance by the single line_height from onMeasure, matching itemClick's
                    // row arithmetic.
                    ypos += line_height;
                }

                // Each child gets a horizontal line along its bottom edge and a vertical one along
                // its right edge, both moved inward by divider_width.
                lines.add(new DividerLine(xpos, ypos + childh - divider_width,
                        xpos + childw, ypos + childh - divider_width));

                lines.add(new DividerLine(xpos + childw + 0 - divider_width,
                        ypos, xpos + childw + 0 - divider_width, ypos
                        + childh));

                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                /**
                 * 下一个元素的x起始点
                 */
                xpos += mHorizontalSpacing + childw;
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /**
     * A null adapter is ignored; otherwise each later data change rebuilds every child through
     * resetData.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (null != adapter) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    resetData();
                }
            });
            mAdapter = adapter;
            resetData();
        }
    }

    private void resetData() {
        // All children are recreated on every reset, so visibility set by itemClick is lost and
        // only the first row shows again.
        removeAllViews();
        childs.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = null;
            if (childs.size() > i) {
                child = childs.get(i);
            }
            View view = mAdapter.getView(i, child, this);
            /**
             * 知道父布局对象
             */
            ViewParent parent = view.getParent();
            // addView throws if the view still has a parent, so a view attached elsewhere is
            // detached first.
            if (parent instanceof ViewGroup) {
                /**
                 * 由于父布局存在，所以子布局的父关联在这次赋值无效 所以应该把子布局的父布局删除 让后再次添加
                 */
                ViewGroup v = (ViewGroup) parent;
                v.removeView(view);
            }

            // Only the first numColumn children start visible, e.g. 4 columns and 10 items leave
            // indexes 0-3; with numColumn 0 every child is hidden.
            if (i >= numColumn) {
                view.setVisibility(GONE);
            }

            addView(view);
        }
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers are painted after the children, over them, from coordinates of the last
        // onLayout.
        super.dispatchDraw(canvas);
        drawDivider(canvas);
    }

    /**
     * 画分割线
     */
    private void drawDivider(Canvas canvas) {

        for (int i = 0; i < lines.size(); i++) {
            DividerLine line = lines.get(i);
            canvas.drawLine(line.xstart, line.ystart, line.xend, line.yend,
                    mDividerPaint);
        }
    }

    public int getNumColumn() {
        return numColumn;
    }

    public void setNumColumn(int numColumn) {
        this.numColumn = numColumn;
    }

}
