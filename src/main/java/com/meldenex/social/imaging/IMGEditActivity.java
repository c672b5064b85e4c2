package com.meldenex.social.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;

import java.io.File;
import java.io.IOException;

import app.base2.BaseActivity;

/**
 * Image editor. Shows the picture at the path in "PREVIEW_PHOTO", lets the user turn it by 90
 * degrees and crop it to its centred square ("DEFAULT_SQUARE" turns the crop on at start). Done
 * writes the result as a JPEG under getEditCacheDir() and returns its path in "EDIT_PHOTO" with
 * RESULT_OK; cancel or back returns RESULT_CANCELED. Callers record the edited path themselves.
 */
public class IMGEditActivity extends BaseActivity {

    private Bitmap source;

    private int rotation;

    private boolean square;

    private ImageView imageView;

    /** Directory the edited copies are written to; CacheCleanTask clears old files from it. */
    public static String getEditCacheDir() {
        return new File(SocialApp.getInstance().getCacheDir(), "img_edit").getAbsolutePath();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_edit_activity);
        String path = getIntent().getStringExtra("PREVIEW_PHOTO");
        square = getIntent().getBooleanExtra("DEFAULT_SQUARE", false);
        if (path != null) {
            Uri uri = Uri.fromFile(new File(path));
            source = BitmapUtil.loadBitmapFromUri(uri);
            if (source != null) {
                source = BitmapUtil.scaleBitmap(source, 1980);
                try {
                    // The JPEG written on done carries no EXIF, so the camera's turn is applied here.
                    source = BitmapUtil.rotateBitmap(source, BitmapUtil.getRotationFromUri(uri));
                } catch (IOException e) {
                    Log.warn(TAG, "exif of " + path + " unreadable", e);
                }
            }
        }
        if (source == null) {
            ToastUtil2.show(R.string.img_edit_load_failed);
            finish();
            return;
        }
        imageView = findViewById(R.id.img_edit_image);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.img_edit_cancel), v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.img_edit_rotate).setOnClickListener(v -> {
            rotation = (rotation + 90) % 360;
            showEdited();
        });
        findViewById(R.id.img_edit_square).setOnClickListener(v -> {
            square = !square;
            showEdited();
        });
        ClickUtils.setDebouncedClickListener(findViewById(R.id.img_edit_done), v -> save());
        showEdited();
    }

    private Bitmap render() {
        Bitmap bitmap = BitmapUtil.rotateBitmap(source, rotation);
        return square ? BitmapUtil.cropToSquare(bitmap) : bitmap;
    }

    private void showEdited() {
        imageView.setImageBitmap(render());
    }

    private void save() {
        File dir = new File(getEditCacheDir());
        dir.mkdirs();
        File file = new File(dir, "edit-" + System.currentTimeMillis() + ".jpg");
        if (!BitmapUtil.saveToFile(render(), file.getAbsolutePath(), 85, 0)) {
            ToastUtil2.show(R.string.img_edit_save_failed);
            return;
        }
        Intent data = new Intent();
        data.putExtra("EDIT_PHOTO", file.getAbsolutePath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
