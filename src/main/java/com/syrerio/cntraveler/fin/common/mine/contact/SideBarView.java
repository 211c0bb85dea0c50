package com.syrerio.cntraveler.fin.common.mine.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index bar beside a list: draws the letters A to Z and '#' from top to bottom, each in an equal
 * share of the height. Touching it tells the LetterSelectListener which letter is under the finger:
 * onLetterSelected when the touch starts, onLetterChanged each time the finger moves onto another
 * letter, onLetterReleased when the touch ends or is cancelled.
 */
public class SideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    // width used when the layout does not fix it (wrap_content), in dp
    private static final int DEFAULT_WIDTH_DP = 30;
    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_TOUCH_BACKGROUND = 0x40000000;

    /**
     * Callbacks of the letter under the finger.
     */
    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectListener mListener;
    private int mSelectedIndex = -1;    // -1 while not touched

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_WIDTH_DP, getResources().getDisplayMetrics());
        int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelectedIndex >= 0) {
            canvas.drawColor(COLOR_TOUCH_BACKGROUND);
        }
        int top = getPaddingTop();
        int contentHeight = getHeight() - top - getPaddingBottom();
        if (contentHeight <= 0) {
            return;
        }
        float cellHeight = (float) contentHeight / LETTERS.length;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // letters fill most of their cell but never get wider than the bar
        mPaint.setTextSize(Math.min(cellHeight * 0.8f, contentWidth * 0.8f));
        float centerX = getPaddingLeft() + contentWidth / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineOffset = (cellHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = (i == mSelectedIndex);
            mPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            mPaint.setFakeBoldText(selected);
            canvas.drawText(LETTERS[i], centerX, top + i * cellHeight + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getLetterIndex(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSelectedIndex = index;
                if (mListener != null) {
                    mListener.onLetterSelected(LETTERS[index]);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (index != mSelectedIndex) {
                    mSelectedIndex = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // the last letter touched is reported, not the one under the lifting point
                String letter = LETTERS[mSelectedIndex >= 0 ? mSelectedIndex : index];
                mSelectedIndex = -1;
                if (mListener != null) {
                    mListener.onLetterReleased(letter);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Letter cell under the given y; a finger above or below the bar keeps the first or last
     * letter.
     */
    private int getLetterIndex(float y) {
        int top = getPaddingTop();
        int contentHeight = getHeight() - top - getPaddingBottom();
        if (contentHeight <= 0) {
            return 0;
        }
        int index = (int) ((y - top) * LETTERS.length / contentHeight);
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }
        return index;
    }
}
