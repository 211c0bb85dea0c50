/*
 * Draws its text with its own white Paint instead of TextView's drawing. onDraw measures each
 * character and wraps lines by hand against the content width. It reserves mIconWidth on the first
 * line and, with ellipsize END, appends "..." on the last line when text is cut. The number of
 * rows comes from the TextView layout through getLineCount, so the manual wrapping stops at that
 * count.
 */
package com.syrerio.cntraveler.fin.tv.favorities.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class CntTextView extends TextView {

    private static final String TAG = "VogueTextView";
    private Paint mPaint= null;
    private int mLeftMargin = 0, mRightMargin = 0, mIconWidth = 0;
    private String mString = null;

    public CntTextView(Context context) {
        super(context);
        init();
    }

    public CntTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CntTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CntTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * iconWidth shifts the first row right and shortens it by that many pixels; set it before the
     * view draws.
     */
    public void setTextLeftMargin(int left, int right, int iconWidth) {
        mLeftMargin = left;
        mRightMargin = right;
        mIconWidth = iconWidth;
    }

    /**
     * Keeps the drawing Paint at TextView's size; getTextSize returns pixels after unit
     * conversion, and the null check covers calls made before init.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mPaint != null) {
            mPaint.setTextSize(getTextSize());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only drawableText paints.
        drawableText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Sums the widths of the three dots and rounds up, e.g. 4.3 each gives 12.9 then 13; returns 0
     * unless ellipsize is END.
     */
    private int getEllipsisWidth() {
        int ellipsisWidth = 0;
        if (getEllipsize() == TextUtils.TruncateAt.END) {
            float[] widths = new float[3];
            mPaint.getTextWidths("...", widths);

            ellipsisWidth = (int) (Math.ceil(widths[0] + widths[1] + widths[2]));
        }

        return ellipsisWidth;
    }


    private void drawableText(Canvas canvas) {
        String textString = getText().toString();

        if (!TextUtils.isEmpty(textString)) {
            char[] texts = textString.toCharArray();
            float[] widths = new float[textString.length()];
            mPaint.getTextWidths(textString, widths);

            // top is negative above the baseline, so -top puts the first baseline just below the
            // content top and bottom - top is the row step.
            Paint.FontMetricsInt bounds = mPaint.getFontMetricsInt();
            final int textHeight = bounds.bottom - bounds.top;
            final int baseline = -bounds.top;

            final int lines = getLineCount();
            final int ellipsisWidth = getEllipsisWidth();
            // Paddings are removed here and added back in drawTextLine, so all x positions below
            // are relative to the content area.
            final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int lineHeight = getLineHeight();
            final int firstLineWidth = width - mIconWidth;
            float lineWidth = 0;

            int lineStart = 0;
            int lineIndex = 0;
            final int length = texts.length;
            Log.d(TAG, "drawableText: width=" + width + ", lineHeight=" + lineHeight
                    + ", lines=" + lines + ", textHeight=" + textHeight + ", baseLine=" + baseline
                    + ", textCount=" + length);

            int left = 0;
            int right = width;

            for (int i = 0; i < length; i++) {
                Log.d(TAG, "drawableText: i=" + i + ", width=" + widths[i] + ", char=" + texts[i] + ", charsWidth=" + lineWidth);

                // Each limit is compared with lineWidth, which counts from 0, so it is the usable
                // width of the row, not an x coordinate. With width 300, icon 40, ellipsis 13 and
                // 3 rows: row 0 allows 260, row 1 300, row 2 287; a single line allows 247.
                if (lines > 1) {
                    if (lineIndex == 0) {
                        left = mIconWidth;
                        right = firstLineWidth;
                    } else if (lineIndex == lines - 1)  {
                        left = 0;
                        right = width - ellipsisWidth;
                    } else {
                        left = 0;
                        right = width;
                    }
                } else {
                    left = mIconWidth;
                    right = firstLineWidth - ellipsisWidth;
                }

                if (lineWidth + widths[i] <= right) {
                    lineWidth += widths[i];
                    if (i == length - 1) {// Last char of the string
                        drawTextLine(canvas, textString, lineStart, i + 1, left, lineIndex * textHeight +baseline);
                    }
                } else {
                    // The character at i does not fit, so the row ends before it and it becomes
                    // the first character of the next row.
                    int top = lineIndex * textHeight +baseline;
                    drawTextLine(canvas, textString, lineStart, i, left, top);

                    // Draw the ellipsis string
                    if (lineIndex == lines - 1 && ellipsisWidth > 0) {
                        // Dots go right after the last fitted character, only when the last row
                        // overflows; text that fits ends without them.
                        drawTextLine(canvas, "...", 0, 3, (int) (left + lineWidth), top);
                    }

                    lineWidth = widths[i];
                    lineIndex++;
                    lineStart = i;
                    // If the overflowing character is also the final one and a row remains, it is
                    // drawn alone at x 0, since the loop ends here.
                    if (i == length - 1 && lineIndex < lines) {
                        drawTextLine(canvas, textString, lineStart, length, 0, lineIndex * textHeight +baseline);
                    }
                }

                // Stops once the rows reported by getLineCount are used, dropping any remaining
                // text.
                if (lineIndex >= lines) {
                    break;
                }
            }
        }
    }

    /**
     * top is the baseline y, not the row's upper edge, since Canvas.drawText places text by its
     * baseline.
     */
    private void drawTextLine(Canvas canvas, String textString, int start, int end, int left, int top) {
        Log.d(TAG, "drawTextLine: start=" + start + ", end=" + end + ", left=" + left+", top=" + top);
        canvas.drawText(textString, start, end, left + getPaddingLeft(), top + getPaddingTop(), mPaint);
    }
}
