/*
 * Children are added with positions in grid units, which their own LayoutParams keep. Each measure
 * pass turns them into pixels with one factor for both axes, so the grid keeps its aspect ratio
 * and may leave space unused on one side.
 */
package com.fenvozo.stovesdkcore.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Places its children in a fixed grid of scaleWidth x scaleHeight units and scales positions,
 * sizes and text sizes to the size the layout really gets.
 */
public class ScalableLayout extends FrameLayout {
    private final float mScaleWidth;
    private final float mScaleHeight;

    public ScalableLayout(Context context, float scaleWidth, float scaleHeight) {
        super(context);
        mScaleWidth = scaleWidth;
        mScaleHeight = scaleHeight;
    }

    public void addView(View child, float left, float top, float width, float height) {
        addView(child, new LayoutParams(left, top, width, height));
    }

    /**
     * Works only for a TextView added through this layout's addView, whose params are this
     * LayoutParams. The size is in grid units and takes effect on the next measure.
     */
    public void setScale_TextSize(TextView textView, float textSize) {
        ((LayoutParams) textView.getLayoutParams()).mTextSize = textSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 720x1280 grid given 1080x1600 takes min(1.5, 1.25) = 1.25, so a child at
        // left 100 with width 200 gets a margin of 125 px and a width of 250 px.
        float scale = Math.min(MeasureSpec.getSize(widthMeasureSpec) / mScaleWidth,
                MeasureSpec.getSize(heightMeasureSpec) / mScaleHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.leftMargin = Math.round(lp.mLeft * scale);
            lp.topMargin = Math.round(lp.mTop * scale);
            lp.width = Math.round(lp.mWidth * scale);
            lp.height = Math.round(lp.mHeight * scale);
            // A text size of 0, the default, leaves the TextView's own size alone.
            if (lp.mTextSize > 0 && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, lp.mTextSize * scale);
            }
        }
        // The pixel values are written before super.onMeasure, so FrameLayout measures and places
        // the children with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static class LayoutParams extends FrameLayout.LayoutParams {
        private final float mLeft;
        private final float mTop;
        private final float mWidth;
        private final float mHeight;
        private float mTextSize;

        LayoutParams(float left, float top, float width, float height) {
            // The size passed here is replaced by onMeasure before any measuring.
            super(0, 0);
            mLeft = left;
            mTop = top;
            mWidth = width;
            mHeight = height;
        }
    }
}
