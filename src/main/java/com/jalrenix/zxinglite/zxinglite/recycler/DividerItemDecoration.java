/*
 * Spaces RecyclerView items apart by a fixed gap and takes a divider drawable from the theme's
 * listDivider attribute. getItemOffsets reserves the gap below each item for VERTICAL_LIST, or to
 * its right for HORIZONTAL_LIST. onDraw is overridden to draw nothing, so drawVertical and
 * drawHorizontal run only when a caller invokes them with a canvas.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    private Drawable mDivider;

    private int mOrientation;
    private Context mContext;

    public DividerItemDecoration(Context context, int orientation) {
        mContext = context;
        // mDivider is null when the theme defines no listDivider. The TypedArray must be recycled
        // once it has been read, and it cannot be read afterwards.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Only 0 and 1 are accepted. The constructor calls this method, so an invalid orientation
     * makes construction fail with IllegalArgumentException.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers span the parent's width inside its padding. Example: a child with bottom 200
        // and bottomMargin 4, and a divider 2 pixels high, gets bounds from top 204 to bottom 206.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Bars span the parent's padded height and start at each child's right edge plus its right
        // margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Only the bottom edge (vertical) or the right edge (horizontal) gets the gap, so the
        // first item has no space before it and the last item has space after it.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set( 0, 0, 0, CommonUtils.dip2px(mContext, 6.0F));
        } else {
            outRect.set( 0, 0, CommonUtils.dip2px(mContext, 6.0F), 0);
        }
    }
}
