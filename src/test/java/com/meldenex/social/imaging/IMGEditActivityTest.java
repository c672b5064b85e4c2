/*
 * Writes a 40 x 20 PNG into the app's files and opens the editor on it with the square flag set.
 * It then presses done and checks the result. The result code must be RESULT_OK, and the
 * EDIT_PHOTO path must lie inside the editor's cache directory and point to a 20 x 20 image.
 */
package com.meldenex.social.imaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldenex.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IMGEditActivityTest {
    @Test
    public void doneWritesSquareCopyToEditCacheAndReturnsItsPath() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The source is deliberately not square, so the square output shows its effect: the
            // expected side of 20 equals the shorter edge of 40 x 20.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the picker starts it in single-pick mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class);
        intent.putExtra("PREVIEW_PHOTO", photo.getAbsolutePath());
        intent.putExtra("DEFAULT_SQUARE", true);
        IMGEditActivity activity = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();

        activity.findViewById(R.id.img_edit_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File edited = new File(shadow.getResultIntent().getStringExtra("EDIT_PHOTO"));
        assertEquals(IMGEditActivity.getEditCacheDir(), edited.getParent());
        // With inJustDecodeBounds set, decodeFile reads only the image size into outWidth and
        // outHeight, without decoding any pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.getPath(), bounds);
        assertEquals(20, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
    }
}
