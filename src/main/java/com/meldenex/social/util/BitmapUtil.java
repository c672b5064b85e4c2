package com.meldenex.social.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.meldenex.social.SocialApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers for loading (Glide or a content Uri), scaling, cropping, rotating, blurring,
 * watermarking and writing to files or the gallery. The sync loaders block, so callers run them
 * off the main thread.
 */
public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /** Scales down so the longer side is at most maxSize px; smaller bitmaps are returned as is. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) return bitmap;
        float scale = (float) maxSize / longer;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleToMaxSize(Bitmap bitmap, int maxSize) {
        return scaleBitmap(bitmap, maxSize);
    }

    /** The centred square of the bitmap. */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return cropBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /** Turns the bitmap clockwise by degrees; 0 returns it unchanged. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Clockwise rotation in degrees that the image's EXIF orientation asks for (0, 90, 180 or 270). */
    public static int getRotationFromUri(Uri uri) throws IOException {
        try (InputStream in = SocialApp.getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) return 0;
            return new ExifInterface(in).getRotationDegrees();
        }
    }

    /** Decodes the image behind a content or file Uri; null when it cannot be read. */
    @Nullable
    public static Bitmap loadBitmapFromUri(Uri uri) {
        try (InputStream in = SocialApp.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            android.util.Log.e(TAG, "load " + uri + " failed", e);
            return null;
        }
    }

    /** Loads the url through Glide and waits for it. */
    public static Bitmap loadBitmapSync(Context context, String url) throws Exception {
        return Glide.with(context).asBitmap().load(url).submit().get();
    }

    public static Bitmap loadBitmap(Context context, String url) throws Exception {
        return loadBitmapSync(context, url);
    }

    /** Starts loading the url into target and returns target, so the caller can clear it. */
    public static CustomTarget<Bitmap> loadBitmapInto(Context context, String url, CustomTarget<Bitmap> target) {
        return Glide.with(context).asBitmap().load(url).into(target);
    }

    /** Downloads the url's original bytes (a GIF stays a GIF) to file; false on failure. */
    public static boolean downloadBitmapToFile(Context context, String url, File file) {
        return FileCopyUtil.downloadGif(context, url, file);
    }

    /** Draws the drawable at the bottom right, inset by 1/40 of the width, on a copy of bitmap. */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, @DrawableRes int watermarkRes) {
        Drawable mark = ContextCompat.getDrawable(context, watermarkRes);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (mark == null) return result;
        int markWidth = mark.getIntrinsicWidth() > 0 ? mark.getIntrinsicWidth() : result.getWidth() / 4;
        int markHeight = mark.getIntrinsicHeight() > 0 ? mark.getIntrinsicHeight() : markWidth / 3;
        int margin = result.getWidth() / 40;
        int right = result.getWidth() - margin;
        int bottom = result.getHeight() - margin;
        mark.setBounds(right - markWidth, bottom - markHeight, right, bottom);
        mark.draw(new Canvas(result));
        return result;
    }

    /**
     * Box blur (three passes, which comes close to a Gaussian) of radius px; returns a new bitmap
     * of the same size.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius / 3f));
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    green += (p >> 8) & 0xFF;
                    blue += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count);
            }
        }
    }

    /** Writes the bitmap turned by rotation degrees as JPEG of the given quality; false on failure. */
    public static boolean saveToFile(Bitmap bitmap, String path, int quality, int rotation) {
        Bitmap rotated = rotateBitmap(bitmap, rotation);
        try (OutputStream out = new FileOutputStream(path)) {
            return rotated.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            android.util.Log.e(TAG, "save " + path + " failed", e);
            return false;
        }
    }

    public static boolean compressToFile(Bitmap bitmap, String path, int quality, int rotation) {
        return saveToFile(bitmap, path, quality, rotation);
    }

    /** Adds the bitmap to the device's pictures; false when nothing was stored. */
    @SuppressWarnings("deprecation")
    public static boolean saveBitmapToGallery(Context context, @Nullable Bitmap bitmap, String title, String description) {
        if (bitmap == null) return false;
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, description) != null;
    }

    public static boolean saveToGallery(Context context, @Nullable Bitmap bitmap, String title, String description) {
        return saveBitmapToGallery(context, bitmap, title, description);
    }

    /** Downloads the url through Glide's disk cache and waits for the file. */
    public static File getImageFile(Context context, String url) throws Exception {
        return Glide.with(context).asFile().load(url).submit().get();
    }

    /** Adds the image file to the device's pictures; false when nothing was stored. */
    @SuppressWarnings("deprecation")
    public static boolean saveToAlbum(Context context, File file, String title, String description) throws IOException {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), title, description) != null;
    }
}
