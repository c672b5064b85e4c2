/*
 * Glide bitmap transformation that blurs each loaded image by a fixed radius through
 * BitmapUtil.blurBitmap and mixes that radius into Glide's disk cache key.
 */
package com.meldenex.social.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    public final Context context;
    public final float radius;

    public BlurTransformation(Context context, float radius) {
        this.context = context;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the target width and height are not used; the output is whatever blurBitmap
        // returns.
        return BitmapUtil.blurBitmap(context, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Putting the radius into the key keeps images blurred with different radii as separate
        // cache entries.
        messageDigest.update(("BlurTransformation(radius=" + radius + ")").getBytes());
    }
}
