/*
 * Custom view that takes whatever size its parent's measure specs give it and records that size in
 * mCanvasWidth and mCanvasHeight. Layout and drawing are left to View, so it paints nothing of its
 * own. initView lazily builds one anti-aliased Paint at the scaled text size. From that Paint's
 * font metrics it derives the line height and the offset from a line's center to its baseline.
 */
package com.syrerio.cntraveler.fin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syrerio.cntraveler.service.utils.Globals;

public class TextCanvas extends View {
    private static final String TAG = "TextCanvas";

    /**
     * 38 px scaled by gScreenScale, fixed once when the class loads.
     */
    private static final float TEXT_SIZE = 38 * Globals.gScreenScale;
    private Paint mPaint = null;
    private float mTextHeight;
    private float mTextCenterY;
    private float mHighLightTextCenterY;
    private float mTextLineDis = 20.0f;

    private int mCanvasWidth = 0;
    private int mCanvasHeight = 0;

    private String mTextString = null;

    public TextCanvas(Context context) {
        super(context);
    }

    public TextCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize is fed the spec's own size, so every mode returns that size. EXACTLY and
        // AT_MOST give the spec size, and UNSPECIFIED returns the passed size, which is the same
        // number. For example, an AT_MOST width of 600 measures as 600 rather than wrapping
        // content, and an UNSPECIFIED spec of 0 yields 0.
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        width = resolveSize(specWidthSize, widthMeasureSpec);
        height = resolveSize(specHeightSize, heightMeasureSpec);

        mCanvasWidth = width;
        mCanvasHeight = height;

        Log.d(TAG, "onMeasure: mCanvasWidth=" + mCanvasWidth + ", mCanvasHeight=" + mCanvasHeight);

        setMeasuredDimension(width, height);
    }


    private void initView() {
        // The null check makes the Paint and the metrics below be computed only once per view.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setTextSize(TEXT_SIZE);

            mPaint.setAntiAlias(true); // 抗锯齿
            mPaint.setDither(true); // 防抖动

            // ascent is negative, so the difference is the full line height; with ascent -35.2 and
            // descent 9.3 this gives ceil(44.5) = 45.
            mTextHeight = (float)Math.ceil(mPaint.descent() - mPaint.ascent());
            // Adding this value to a line's vertical center gives the baseline that centers the
            // glyphs; with the numbers above it is 45 / 2 - 9.3 = 13.2.
            mTextCenterY = mTextHeight / 2 - mPaint.descent();
        }
    }

}
