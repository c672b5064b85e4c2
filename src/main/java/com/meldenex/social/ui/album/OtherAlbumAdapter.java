/*
 * Binds a list of album entries for a read-only album view in a RecyclerView, where row 0 is a
 * header with the user's profile and avatar and every later row is a photo. getItemViewType picks
 * the header type only for position 0, onCreateViewHolder inflates the matching layout, and the
 * header holder extends the photo holder so both run the same image binding first. Taps go to the
 * AlbumActionListener given at construction, and the header reads the UserProfile again on each
 * bind.
 */
package com.meldenex.social.ui.album;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class OtherAlbumAdapter extends BaseListAdapter<AlbumData, BaseViewHolder<AlbumData>> {
    /**
     * The formatter is built once, with the locale in effect when the class loads, so a later
     * locale change does not alter the time text; both holder types share it.
     */
    @SuppressLint("ConstantLocale")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_AVATAR = 1;
    public final UserProfile user;
    public final AlbumActionListener listener;

    public OtherAlbumAdapter(@NonNull UserProfile user, AlbumActionListener listener) {
        this.user = user;
        this.listener = listener;
    }

    @NonNull @Override
    public BaseViewHolder<AlbumData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AVATAR) {
            return new AvatarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_avatar, parent, false));
        }
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false));
    }

    @Override public int getItemViewType(int position) {
        // Only the first row is the header, and it is bound with the same AlbumData type, so
        // items[0] is expected to hold the avatar entry.
        return position == 0 ? TYPE_AVATAR : TYPE_ITEM;
    }

    public class AlbumViewHolder extends BaseViewHolder<AlbumData> {
        public final TextView nameView;
        public final TextView timeView;
        public final ImageView imageView;
        public final View deleteView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.album_name_tv);
            timeView = itemView.findViewById(R.id.album_time_tv);
            imageView = itemView.findViewById(R.id.album_iv);
            deleteView = itemView.findViewById(R.id.album_delete_tv);
        }

        @Override
        public void bind(int position, AlbumData data) {
            // The name shows only on rows 0 and 1, the header and the first photo below it; every
            // other photo row hides it.
            nameView.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
            timeView.setText(DATE_FORMAT.format(data.mTime));
            ViewUtil.setVisibilityAll(View.GONE, deleteView);
            if (data.mLocalUri == null && TextUtils.isEmpty(data.mImageUrl)) {
                // Holders are recycled, so clearing the listener keeps a row with no image from
                // still opening whatever photo was bound there before.
                imageView.setOnClickListener(null);
                imageView.setImageResource(R.drawable.bg_black_4);
            }
            else {
                // Scale the image to the available width, keeping its aspect ratio
                int width = ViewUtil.getScreenWidth(SocialApp.getContext()) - SocialApp.getContext().getResources().getDimensionPixelSize(R.dimen.album_left_right_margin);
                // Multiplying before dividing keeps integer precision: with width 1000, mHeight
                // 1500 and mWidth 1000 the view becomes 1000 by 1500.
                int height = width * data.mHeight / data.mWidth;
                ViewUtil.setSize(imageView, width, height);
                // A local URI takes priority over the server URL, so a picture held on the device
                // is shown even when a URL is also set.
                if (data.mLocalUri != null) {
                    Glide.with(imageView).load(data.mLocalUri).placeholder(R.drawable.bg_black_4).into(imageView);
                } else {
                    Glide.with(imageView).load(data.mImageUrl).placeholder(R.drawable.bg_black_4).into(imageView);
                }
                // The position passed to the listener is the one captured at bind time, not read
                // again when the tap happens.
                ClickUtils.setDebouncedClickListener(imageView, v -> onItemClicked(data, position, v));
            }
        }

        public final void onItemClicked(AlbumData data, int position, View view) {
            listener.onItemClick(data, position);
        }
    }

    public class AvatarViewHolder extends AlbumViewHolder {
        public final View avatarGroup;
        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarGroup = itemView.findViewById(R.id.avatar_group);
        }

        @Override
        public void bind(int position, AlbumData data) {
            // super.bind sets the time and image for the header's own AlbumData before the profile
            // views are filled in.
            super.bind(position, data);
            ProfileBasicInfoPresenter.bindProfile(null, user, itemView, null);
            ClickUtils.setDebouncedClickListener(itemView.findViewById(R.id.avatar_img), this::onAvatarClicked);

            // Only the remote URL decides whether the avatar group shows; a local URI alone leaves
            // it hidden.
            if (TextUtils.isEmpty(data.mImageUrl)) {
                avatarGroup.setVisibility(View.GONE);
            } else {
                avatarGroup.setVisibility(View.VISIBLE);
            }
        }

        private void onAvatarClicked(View view) {
            listener.onAvatarClick();
        }
    }

    public interface AlbumActionListener {
        void onAvatarClick();
        void onItemClick(AlbumData item, int position);
    }
}
