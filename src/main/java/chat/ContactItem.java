/*
 * Carries one contact row (pinned and muted flags, title, subtitle, timestamp and a user profile)
 * across Android parcels. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so both must change together.
 */
package chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.model.UserProfile;

public class ContactItem implements Parcelable {
    /**
     * Rebuilds items through the parcel constructor and sizes arrays for batch unparceling.
     */
    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        public ContactItem createFromParcel(Parcel source) {
            return new ContactItem(source);
        }

        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };
    public boolean pinned;
    public UserProfile user;
    public String title;
    public String subtitle;
    public boolean muted;
    public long timestamp;

    public ContactItem() {
    }

    /**
     * Reads pinned, timestamp, title, subtitle, muted, then user; any other order would put values
     * into the wrong fields. Booleans arrive as bytes, and any nonzero byte is true.
     */
    public ContactItem(Parcel source) {
        this.pinned = source.readByte() != 0;
        this.timestamp = source.readLong();
        this.title = source.readString();
        this.subtitle = source.readString();
        this.muted = source.readByte() != 0;
        this.user = (UserProfile) source.readParcelable(UserProfile.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as a single byte, 1 or 0, because they are stored that way and
        // matched by the reads in the constructor.
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeLong(this.timestamp);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeParcelable(this.user, flags);
    }
}
