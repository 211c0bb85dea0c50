/*
 * Draws its image cropped to a circle when enabled: the bitmap is masked to the largest centered
 * circle that fits and then stretched over the whole view, and otherwise drawing follows the
 * normal ImageView path.
 */
package com.syrerio.cntraveler.fin.tv.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CntCircledImageView extends ImageView {
	private boolean mIsCircleEnabled = false;
	private Paint mPaint = new Paint();
	
	public CntCircledImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public CntCircledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CntCircledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CntCircledImageView(Context context) {
		super(context);
	}
	
	public void setCircledEnable(boolean enable) {
		this.mIsCircleEnabled = enable;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Circle mode needs a bitmap-backed drawable; with no drawable it falls back to normal
		// drawing.
		if(mIsCircleEnabled) {
			Drawable drawable = getDrawable();
			if(drawable != null) {
				Bitmap source = ((BitmapDrawable) drawable).getBitmap();
				// The masked copy is rebuilt on every draw and is drawn to the full view bounds,
				// without the view's scale type.
				source = getCircleBitmap(source, 14);
				Rect srcR = new Rect(0, 0, source.getWidth(), source.getHeight());
				Rect dstR = new Rect(0, 0, getWidth(), getHeight());
				// Reset clears the anti-alias, color and SRC_IN mode that getCircleBitmap left on
				// the shared paint, so the result is drawn plainly.
				mPaint.reset();
				canvas.drawBitmap(source, srcR, dstR, this.mPaint);
			} else {
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}

	}
	
	private Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
 
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mPaint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        mPaint.setColor(color);
        // For a 200x120 bitmap the radius is 60 and the circle is centered at (100, 60), so the
        // areas left of x 40 and right of x 160 are cut away.
        int radius = Math.min(bitmap.getWidth(), bitmap.getHeight())/2;
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, radius, mPaint);
 
        // SRC_IN keeps source pixels only where the circle was painted, so only the circle's
        // opaque alpha matters, not its gray color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, mPaint);
        return output;
    }
}
