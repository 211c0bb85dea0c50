/*
 * Before the normal RadioButton drawing, onDraw shifts the canvas right by half the width that is
 * left over after the icon, its padding and the text, so the super call draws them as one block.
 */
package com.syrerio.cntraveler.service.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/*
左侧图标和文字一起居中显示
 */
public class MyRadioButton extends RadioButton{
    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of the compound drawables is the left one. With no left drawable the canvas is
        // not moved and drawing is unchanged.
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // The text is measured as a single run with the button's own paint, even if it
                // would wrap.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                // Example: a 200px-wide button with 60px of text, a 24px icon and 16px padding
                // gives a 100px body and a shift of (200-100)/2 = 50px.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
