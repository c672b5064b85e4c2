package app.moment;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.picker.MediaItem;

/**
 * A moment being written, saved per user so the publish screen can restore it. imageStrings maps
 * each image path to its edited copy in the image-edit cache (null when unedited), which is what
 * the cache clean-up keeps.
 */
public class MomentDraft implements Parcelable {

    public String content;
    public List<MediaItem> images;
    public List<String> topics;
    public EMomentVisibility visibility;
    public HashMap<String, String> imageStrings;

    public MomentDraft() {
    }

    @SuppressWarnings("unchecked")
    protected MomentDraft(Parcel in) {
        content = in.readString();
        images = in.createTypedArrayList(MediaItem.CREATOR);
        topics = in.createStringArrayList();
        int v = in.readInt();
        visibility = v < 0 ? null : EMomentVisibility.values()[v];
        imageStrings = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeTypedList(images);
        dest.writeStringList(topics);
        dest.writeInt(visibility == null ? -1 : visibility.ordinal());
        dest.writeSerializable(imageStrings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentDraft> CREATOR = new Creator<MomentDraft>() {
        @Override
        public MomentDraft createFromParcel(Parcel in) {
            return new MomentDraft(in);
        }

        @Override
        public MomentDraft[] newArray(int size) {
            return new MomentDraft[size];
        }
    };
}
