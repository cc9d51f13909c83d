/*
 * Card view whose measured width is forced to the full default display width in pixels, whatever
 * the parent allows, while the height that CardView measured is kept.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.WindowManager;

public class RectangleCardView extends CardView {

    public RectangleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取屏幕宽度
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int measuredWidth = manager.getDefaultDisplay().getWidth();
        // This runs after super.onMeasure so that getMeasuredHeight holds CardView's own result.
        setMeasuredDimension(measuredWidth, getMeasuredHeight());
    }
}
