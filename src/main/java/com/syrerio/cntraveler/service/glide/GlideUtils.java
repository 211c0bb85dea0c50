/*
 * Wraps Glide 3 image loading into an ImageView behind static helpers. The helpers differ in
 * caching strategy, target size, placeholder, center-cropping and whether an OnGlideLoadCallback
 * learns the outcome. Each one builds a request with Glide.with(context) and starts it, and prints
 * and swallows any exception thrown while doing so; in that case no callback runs. An instance can
 * also load a drawable without a view: loadImageDrawable stores an index and a listener in fields
 * shared by one reusable target and one request listener, which report the drawable, or null on
 * failure, with that index.
 */
package com.syrerio.cntraveler.service.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.syrerio.cntraveler.service.utils.LogUtil;

public class GlideUtils {

    private static final String TAG = "GlideUtils";

    /**
     * Loads defaultUrl into imageView, keeping only the downloaded source data in the disk cache,
     * and tells lk whether the image arrived. The callback fires after the superclass has set the
     * drawable or the error drawable, so the view is already updated when lk runs; lk may be null.
     */
    public static final void setImageViewUrlCallback(final Context context,
                                                     final ImageView imageView,
                                                     final String defaultUrl,
                                                     final OnGlideLoadCallback lk) {

        // Glide.with throws for a destroyed activity and similar states; such exceptions are
        // printed below and lk is then never called.
        try {
            Glide.with(context)
                    .load(defaultUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .crossFade()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            // Calling super first lets the standard target put the drawable into
                            // the view before the callback.
                            super.onResourceReady(resource, animation);
                            //at here can handle the callback.
                            if (lk != null) {
                                lk.onSetImageReady(true);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The superclass shows the error drawable, if one is set, before lk
                            // hears of the failure.
                            super.onLoadFailed(e, errorDrawable);
                            if (lk != null) {
                                lk.onSetImageReady(false);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the callback variant above, with placeHolderId shown while the image loads.
     */
    public static final void setImageViewUrlCallback(final Context context,
                                                     final ImageView imageView,
                                                     final String defaultUrl,
                                                     final int placeHolderId,
                                                     final OnGlideLoadCallback lk) {

        try {
            // crossFade is followed by dontAnimate; the later call replaces the animation, so the
            // image appears without a fade.
            Glide.with(context)
                    .load(defaultUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeHolderId)
                    .skipMemoryCache(false)
                    .crossFade()
                    .dontAnimate()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            //at here can handle the callback.
                            if (lk != null) {
                                lk.onSetImageReady(true);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (lk != null) {
                                lk.onSetImageReady(false);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain load with a placeholder and crossfade, using Glide's default disk caching and no
     * result callback.
     */
    public static final void setImageViewUrl(final Context context,
                                             final ImageView imageView,
                                             final String defaultUrl,
                                             final int placeHolderId) {
        try {
            Glide.with(context)
                    .load(defaultUrl)
                    .placeholder(placeHolderId)
                    .crossFade()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads at a fixed size of imw by imh pixels, caches only the source data, and logs a failure
     * before reporting false to lk.
     */
    public static final void setImageViewUrl(final Context context,
                                             final ImageView imageView,
                                             final String defaultUrl,
                                             final int placeHolderId,
                                             final int imw,
                                             final int imh,
                                             final OnGlideLoadCallback lk) {
        try {
            // override makes Glide use the given pixel size instead of measuring the view; for
            // example, 200 and 150 give a 200x150 target size.
            Glide.with(context)
                    .load(defaultUrl)
                    .override(imw, imh)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .placeholder(placeHolderId)
                    .crossFade()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            if (lk != null) {
                                lk.onSetImageReady(true);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Logged before lk is called, so the cause is recorded even when lk is
                            // null.
                            LogUtil.d(TAG, "Exception = " + e + "errorDrawable" + errorDrawable);
                            if (lk != null) {
                                lk.onSetImageReady(false);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fixed-size load without a callback. DiskCacheStrategy.ALL stores both the source data and
     * the resized result, so a later request of the same size can reuse the stored result.
     */
    public static final void setImageViewUrl(final Context context,
                                             final ImageView imageView,
                                             final String defaultUrl,
                                             final int placeHolderId,
                                             final int imw,
                                             final int imh) {
        try {
            Glide.with(context).load(defaultUrl).override(imw, imh).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(placeHolderId).crossFade().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the fixed-size load above, but centerCrop scales the image to fill imw by imh and trims
     * the overflow; the cropped result is what the ALL strategy stores as the transformed entry.
     */
    public static final void setImageViewUrlWithCenterCrop(final Context context,
                                                           final ImageView imageView,
                                                           final String defaultUrl,
                                                           final int placeHolderId,
                                                           final int imw,
                                                           final int imh) {
        try {
            Glide.with(context)
                    .load(defaultUrl)
                    .override(imw, imh)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .placeholder(placeHolderId)
                    .crossFade()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isOriginal is true this delegates to the fixed-size load with imw and imh. When it is
     * false, imw and imh are ignored and the image loads at its full size.
     */
    public static final void setImageViewUrl(final Context context,
                                             final ImageView imageView,
                                             final String defaultUrl,
                                             final int placeHolderId,
                                             final int imw,
                                             final int imh,
                                             boolean isOriginal) {

        if (isOriginal) {
            setImageViewUrl(context, imageView, defaultUrl, placeHolderId, imw, imh);
        } else {
            try {
                // Target.SIZE_ORIGINAL on both sides tells Glide not to scale down, so a large
                // image is decoded at full resolution.
                Glide.with(context)
                        .load(defaultUrl)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .placeholder(placeHolderId)
                        .crossFade()
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fixed-size load like the callback-free variants, but with the size passed before the URL and
     * only the source data disk-cached; the parameter types keep it apart from the other
     * overloads.
     */
    public static final void setImageViewUrl(final Context context,
                                             final ImageView imageView,
                                             int width,
                                             int height,
                                             final String defaultUrl,
                                             int holderid) {
        try {
            Glide.with(context)
                    .load(defaultUrl)
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .placeholder(holderid)
                    .crossFade()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Minimal load with default caching, no placeholder and only a crossfade.
     */
    public static final void setImageViewUrl(final Context context,
                                             final ImageView imageView,
                                             final String defaultUrl) {
        try {
            Glide.with(context)
                    .load(defaultUrl)
                    .crossFade()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener and index of the latest loadImageDrawable call. Each call overwrites both, so a
     * load still in flight reports with the newest index and listener.
     */
    private OnGlideLoadListener mOnGlideLoadListener = null;
    private int mIndex = 0;

    /**
     * One target reused for every load this instance makes; on success it hands the drawable to
     * the stored listener together with mIndex.
     */
    private SimpleTarget<GlideDrawable> mTarget = new SimpleTarget<GlideDrawable>() {


        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            if (mOnGlideLoadListener != null) {
                mOnGlideLoadListener.onDrawableReady(mIndex, resource);
            }
        }
    };

    /**
     * Failure path of the instance load, which reports a null drawable with mIndex. Returning
     * false in both methods keeps Glide's normal handling, so a successful result still reaches
     * mTarget.
     */
    private RequestListener<String, GlideDrawable> mRequestListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            LogUtil.d(TAG, "onException: first=" + isFirstResource + ",model=" + model + ", e=" + e);
            if (mOnGlideLoadListener != null) {
                mOnGlideLoadListener.onDrawableReady(mIndex, null);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            LogUtil.d(TAG, "onResourceReady: resource=" + resource + ",model=" + model + ", target=" + target);
            return false;
        }
    };

    /**
     * Starts a view-less load of path; the result comes back as listener.onDrawableReady(index,
     * drawable), with a null drawable on failure. The index and listener are stored before the
     * load starts because the target and the request listener read them from the fields. Unlike
     * the static helpers, this method does not catch exceptions from Glide.with.
     */
    public void loadImageDrawable(Context context, String path, int index, OnGlideLoadListener listener) {

        mIndex = index;
        mOnGlideLoadListener = listener;

        Glide.with(context)
                .load(path)
                .listener(mRequestListener)
                .into(mTarget);
    }

    /**
     * Receives the instance load's result together with the caller's index.
     */
    public interface OnGlideLoadListener {
        void onDrawableReady(int index, Drawable drawable);
    }

    /**
     * Told true after a drawable is shown and false after a load fails.
     */
    public interface OnGlideLoadCallback {
        void onSetImageReady(boolean success);
    }


}
