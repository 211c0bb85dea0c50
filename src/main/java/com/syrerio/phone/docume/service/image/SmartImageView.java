package com.syrerio.phone.docume.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ImageView that loads a WebImage in the background. With a fallback resource, that resource is
 * shown at once (so the view always has a drawable) and stays when the picture cannot be loaded.
 * Only the last picture asked for is shown, so a recycled list row never shows an older one.
 */
public class SmartImageView extends ImageView {
	private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SmartImageView");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler main = new Handler(Looper.getMainLooper());

	/** Counts requests; a finished load is shown only if it is still the latest one. */
	private int request;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImage(WebImage image) {
		load(image, null);
	}

	public void setImage(WebImage image, int fallbackResource) {
		setImageResource(fallbackResource);
		load(image, Integer.valueOf(fallbackResource));
	}

	private void load(final WebImage image, final Integer fallback) {
		final int id = ++request;
		if (image == null) {
			return;
		}
		final Context context = getContext().getApplicationContext();
		loader.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				main.post(new Runnable() {
					public void run() {
						if (id != request) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallback != null) {
							setImageResource(fallback.intValue());
						}
					}
				});
			}
		});
	}
}
