package com.meldenex.social;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's photo gallery, as MediaStore serves it, with the app allowed to read it: pictures of
 * one plain colour each, newest first.
 */
public final class Gallery extends ContentProvider {
    /**
     * Photos take these colours in turn by index.
     */
    private static final int[] COLOURS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00};
    private static final List<File> photos = new ArrayList<>();
    /** The pictures the app saved to the gallery, as it wrote them. */
    public static final List<ByteArrayOutputStream> saved = new ArrayList<>();

    /** Puts that many photos on the phone and returns their files. */
    public static List<File> install(int count) throws IOException {
        photos.clear();
        saved.clear();
        for (int i = 0; i < count; i++) {
            // The index wraps round the colour list: with four colours, photo 5 gets COLOURS[1].
            photos.add(picture("DCIM/photo" + i + ".png", COLOURS[i % COLOURS.length], 120, 90));
        }
        // Without this registration, resolver calls to the MediaStore authority would not reach
        // this class.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Granted here so the app's permission checks for reading images pass before it queries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        return photos;
    }

    /** A picture of one colour, as a PNG file of that name in the app's cache. */
    public static File picture(String name, int colour, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Names may hold folders, such as "DCIM/photo0.png", so the parent folder is made first.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection, so rows have only the fields it asked for.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any other URI gets an empty cursor with the same columns.
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (int i = 0; i < photos.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Any column other than the file path and bucket name gets 1_700_000_000 minus
                    // the row index, so values fall by one per row: row 0 gets 1_700_000_000 and
                    // row 2 gets 1_699_999_998.
                    row[c] = MediaStore.Images.Media.DATA.equals(projection[c]) ? photos.get(i).getPath()
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[c]) ? "Camera"
                            : (Object) (1_700_000_000L - i);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The IDs run from 1000 upwards by save count: the first insert gets …/1000 and the second
        // …/1001.
        Uri picture = ContentUris.withAppendedId(uri, 1000 + saved.size());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes the app writes through the resolver's output stream for this URI land in written.
        shadowOf(getContext().getContentResolver()).registerOutputStream(picture, written);
        saved.add(written);
        return picture;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are ever removed or changed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
