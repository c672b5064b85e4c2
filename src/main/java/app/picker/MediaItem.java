/*
 * Describes one picked media file, identified by its path string. Equality and hash code use only
 * the path, so lists and sets treat two items with the same path as one. The date and video flag
 * are filled in lazily from the file or guessed from the extension when not supplied. Items cross
 * component boundaries through Parcelable, writing and reading fields in one fixed order.
 */
package app.picker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import app.privacy.CacheRegistry;

public class MediaItem implements Parcelable {

    /**
     * The key for equals, hashCode and the CacheRegistry lookup; it is never reassigned.
     */
    public final String path;
    public long dateModified;
    public Uri uri;
    /**
     * Any value above 0 makes isVideo return true.
     */
    public int mediaType;
    public String name;

    public MediaItem(String path) {
        this.path = path;
    }

    public MediaItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public MediaItem(String path, String name, long dateModified) {
        this.path = path;
        this.name = name;
        this.dateModified = dateModified;
    }

    public MediaItem(String path, String name, long dateModified, int mediaType) {
        this.path = path;
        this.name = name;
        this.dateModified = dateModified;
        this.mediaType = mediaType;
    }

    public MediaItem(String path, String name, long dateModified, int mediaType, Uri uri) {
        this.path = path;
        this.name = name;
        this.dateModified = dateModified;
        this.mediaType = mediaType;
        this.uri = uri;
    }

    /**
     * Looks the path up in CacheRegistry.stringMap and uses the result unless it is null or empty.
     * Otherwise it falls back to the path itself.
     */
    public String getDisplayName() {
        String mapPath = CacheRegistry.stringMap.get(this.path);
        return !TextUtils.isEmpty(mapPath) ? mapPath : this.path;
    }

    /**
     * A positive stored value is returned as is. Otherwise it reads the file's last-modified time
     * and caches it. File.lastModified gives 0 on failure, so a missing file leaves 0 and the
     * lookup is retried on the next call.
     */
    public long getDateModified() {
        if (this.dateModified > 0) {
            return dateModified;
        }
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                dateModified = file.lastModified();
            }
        }
        return dateModified;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel exactly: path, date, type, name, uri. Reordering
     * either side corrupts every unparcelled item.
     */
    public MediaItem(Parcel in) {
        this.path = in.readString();
        this.dateModified = in.readLong();
        this.mediaType = in.readInt();
        this.name = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * Without an explicit Uri, it builds a file Uri from getDisplayName, so a mapped name from
     * CacheRegistry replaces the raw path.
     */
    public Uri getUri() {
        if (uri != null) {
            return uri;
        }
        return Uri.fromFile(new File(this.getDisplayName()));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MediaItem) {
            return TextUtils.equals(this.path, ((MediaItem) obj).path);
        }
        return false;
    }

    /**
     * The extension test runs only when mediaType is not positive. Lowercasing first makes
     * "CLIP.MP4" match.
     */
    public boolean isVideo() {
        if (this.mediaType > 0) {
            return true;
        }
        if (this.path != null) {
            String path = this.path.toLowerCase();
            return path.endsWith(".mp4")
                    || path.endsWith(".mov")
                    || path.endsWith(".avi")
                    || path.endsWith(".mkv")
                    || path.endsWith(".flv")
                    || path.endsWith(".wmv")
                    || path.endsWith(".3gp")
                    || path.endsWith(".mpeg")
                    || path.endsWith(".mpg");
        }

        return false;
    }

    /**
     * Hashes the path to stay consistent with equals. Items without a path fall back to the
     * identity hash.
     */
    @Override
    public int hashCode() {
        return this.path != null ? path.hashCode() : super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(dateModified);
        dest.writeInt(mediaType);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
    }
}
