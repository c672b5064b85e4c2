/*
 * Shows the user's own photo grid as a fixed number of cells: the first is an avatar tile and the
 * rest are album tiles. Each holder checks the bound AlbumData. If it has a local URI or a
 * non-empty image URL, Glide loads the picture; otherwise a placeholder group is shown. Album
 * tiles send delete taps to the SelfProfileAlbumPresenter given to the constructor, which the
 * inner AlbumViewHolder reads through the enclosing adapter.
 */
package com.meldenex.social.ui.profile.self;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.StringUtil;
import com.bumptech.glide.Glide;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class SelfProfileAlbumAdapter extends BaseListAdapter<AlbumData, BaseViewHolder<AlbumData>> {

    /**
     * Set once by the constructor and read by each AlbumViewHolder's delete listener, which passes
     * it the tapped position and item.
     */
    public SelfProfileAlbumPresenter presenter;

    public SelfProfileAlbumAdapter(SelfProfileAlbumPresenter presenter) {
        this.presenter = presenter;
    }

    // Six slots at first; nine once at least six are in use.
    @Override
    public int getItemCount() {
        // For example, 4 items give 6 cells, 6 or 8 items give 9, and 12 items still give 9.
        return super.getItemCount() >= 6 ? 9 : 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the only avatar cell; every other position uses the album layout.
        return (position == 0) ? 0 : 1;
    }

    @NonNull
    @Override
    public BaseViewHolder<AlbumData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new AvatarViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_album_2_avatar, parent, false));
        } else {
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_album_2_album, parent, false));
        }
    }

    /**
     * Non-static so its delete listener can reach the adapter's presenter field.
     */
    public class AlbumViewHolder extends BaseViewHolder<AlbumData> {

        /**
         * Placeholder captions indexed by position; index 0 is blank because position 0 is always
         * bound by AvatarViewHolder.
         */
        public String[] titles = {"", "分享\n日常生活", "精彩\n旅行经历", "介绍\n兴趣爱好", "记录\n有趣瞬间",
                            "展示\n独特才艺", "晒\n美照", "晒\n萌宠", "分享\n更多"};

        public int[] defaultIcons = {
                R.drawable.album_default_0, R.drawable.album_default_1, R.drawable.album_default_2,
                R.drawable.album_default_3, R.drawable.album_default_4, R.drawable.album_default_5,
                R.drawable.album_default_6, R.drawable.album_default_7, R.drawable.album_default_8};

        public View defaultGroup;
        public View albumGroup;
        public ImageView albumImage;
        public View deleteButton;
        public ImageView defaultIcon;
        public TextView defaultText;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            defaultGroup = itemView.findViewById(R.id.defaultAlbumGroup);
            albumGroup = itemView.findViewById(R.id.albumGroup);
            albumImage = itemView.findViewById(R.id.albumImage);
            deleteButton = itemView.findViewById(R.id.deleteAlbum);
            defaultIcon = itemView.findViewById(R.id.defaultIcon);
            defaultText = itemView.findViewById(R.id.defaultText);
        }

        @Override
        public void bind(int position, AlbumData album) {
            // A cell counts as filled when it has a local URI or a non-empty URL; anything else,
            // including a null item, falls through to the placeholder branch.
            if (album != null && (album.mLocalUri != null || !TextUtils.isEmpty(album.mImageUrl))) {
                // INVISIBLE rather than GONE keeps both groups taking up space, so the cell keeps
                // its size whether it is filled or empty.
                defaultGroup.setVisibility(View.INVISIBLE);
                albumGroup.setVisibility(View.VISIBLE);
                // A non-blank remote URL takes priority, and the local URI is loaded only when the
                // URL is blank.
                if (!StringUtil.isBlank(album.mImageUrl)) {
                    Glide.with(albumImage).load(album.mImageUrl).into(albumImage);
                } else {
                    Glide.with(albumImage).load(album.mLocalUri).into(albumImage);
                }

                // Set again on every bind so the listener captures the current position and item
                // rather than those of an earlier bind.
                ClickUtils.setDebouncedClickListener(deleteButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.confirmDeletePhoto(position, album);
                    }
                });
            } else {
                defaultGroup.setVisibility(View.VISIBLE);
                albumGroup.setVisibility(View.INVISIBLE);
                // Math.min clamps to the last index: position 3 shows titles[3] and
                // defaultIcons[3], while positions 8 and above all show the final pair.
                defaultText.setText(titles[Math.min(8, position)]);
                defaultIcon.setImageResource(defaultIcons[Math.min(8, position)]);
            }
        }
    }

    /**
     * Static because the avatar cell has no delete button and needs nothing from the adapter;
     * apart from that it binds the same filled-or-placeholder way.
     */
    public static class AvatarViewHolder extends BaseViewHolder<AlbumData> {

        public View defaultGroup;
        public View albumGroup;
        public ImageView albumImage;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            defaultGroup = itemView.findViewById(R.id.defaultAlbumGroup);
            albumGroup = itemView.findViewById(R.id.albumGroup);
            albumImage = itemView.findViewById(R.id.albumImage);
        }

        @Override
        public void bind(int position, AlbumData album) {
            if (album != null && (album.mLocalUri != null || !TextUtils.isEmpty(album.mImageUrl))) {
                defaultGroup.setVisibility(View.INVISIBLE);
                albumGroup.setVisibility(View.VISIBLE);
                if (!StringUtil.isBlank(album.mImageUrl)) {
                    Glide.with(albumImage).load(album.mImageUrl).into(albumImage);
                } else {
                    Glide.with(albumImage).load(album.mLocalUri).into(albumImage);
                }
            } else {
                defaultGroup.setVisibility(View.VISIBLE);
                albumGroup.setVisibility(View.INVISIBLE);            }
        }
    }
}
