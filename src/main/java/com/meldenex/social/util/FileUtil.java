package com.meldenex.social.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * File helpers for uploads.
 */
public final class FileUtil {

    /**
     * Reads the content behind uri into a multipart "file" part, named after the uri's last path
     * segment and typed by the resolver (image/jpeg when it does not know). Null when the resolver
     * has no stream for it; a failed read throws, for the caller's upload error handling.
     */
    @Nullable
    public static MultipartBody.Part toMultipartPart(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            String type = resolver.getType(uri);
            RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "image/jpeg"), bytes.toByteArray());
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "upload.jpg";
            return MultipartBody.Part.createFormData("file", name, body);
        }
    }
}
