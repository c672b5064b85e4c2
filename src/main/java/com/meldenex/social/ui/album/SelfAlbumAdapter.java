/*
 * Binds an editable album in a RecyclerView: row 0 is a header with the profile, avatar controls,
 * an upload entry and a list of hints, and each later row is a photo with a delete control. Both
 * holders share the photo binding through inheritance, and taps go to the SelfAlbumActionListener
 * with the holder's adapter position as it is at tap time. The mutation methods keep index 0 of
 * items as the avatar entry: refreshAvatar writes it, addData inserts new photos at index 1, and
 * removeData deletes by position. addData and removeData also notify row 0, so the header rebinds
 * its hints from the shared UserProfile.
 */
package com.meldenex.social.ui.album;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.HintItem;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class SelfAlbumAdapter extends BaseListAdapter<AlbumData, BaseViewHolder<AlbumData>> {
    public static final String TAG9 = "AlbumAdapter";
    @SuppressLint("ConstantLocale")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_AVATAR = 1;
    public final UserProfile user;
    public final SelfAlbumActionListener listener;

    public SelfAlbumAdapter(@NonNull UserProfile user, SelfAlbumActionListener listener) {
        this.user = user;
        this.listener = listener;
    }

    @NonNull @Override
    public BaseViewHolder<AlbumData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AVATAR) {
            return new SelfAvatarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_avatar_self, parent, false));
        }
        return new SelfAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_self, parent, false));
    }

    @Override public int getItemViewType(int position) {
        // Only position 0 is the header, so items[0] must be the avatar entry for the layout to
        // line up.
        return position == 0 ? TYPE_AVATAR : TYPE_ITEM;
    }

    public class SelfAlbumViewHolder extends BaseViewHolder<AlbumData> {
        public final TextView timeView;
        public final ImageView imageView;
        public final View deleteView;

        public SelfAlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.album_time_tv);
            imageView = itemView.findViewById(R.id.album_iv);
            deleteView = itemView.findViewById(R.id.album_delete_tv);
        }

        @Override
        public void bind(int position, AlbumData data) {
            timeView.setText(DATE_FORMAT.format(data.mTime));
            // The delete control is shown and wired on every bind, both for this holder and for
            // the header subclass that calls this method.
            ViewUtil.setVisibilityAll(View.VISIBLE, deleteView);
            ClickUtils.setDebouncedClickListener(deleteView, v -> onDeleteClicked(data, v));

            if (data.mLocalUri == null && TextUtils.isEmpty(data.mImageUrl)) {
                // Holders are recycled, so the listener is cleared to stop an empty row from
                // reacting with a listener left over from its previous item.
                imageView.setOnClickListener(null);
                imageView.setImageResource(R.drawable.bg_black_4);
            }
            else {
                // Scale the image to the available width, keeping its aspect ratio
                int width = ViewUtil.getScreenWidth(SocialApp.getContext()) - SocialApp.getContext().getResources().getDimensionPixelSize(R.dimen.album_left_right_margin);
                // With width 1000, mHeight 600 and mWidth 1200, the height is 1000 * 600 / 1200 =
                // 500; multiplying first keeps integer precision.
                int height = width * data.mHeight / data.mWidth;
                ViewUtil.setSize(imageView, width, height);
                // A local URI is preferred over the server URL when both are set.
                if (data.mLocalUri != null) {
                    Glide.with(imageView).load(data.mLocalUri).placeholder(R.drawable.bg_black_4).into(imageView);
                } else {
                    Glide.with(imageView).load(data.mImageUrl).placeholder(R.drawable.bg_black_4).into(imageView);
                }
                ClickUtils.setDebouncedClickListener(imageView, v -> onItemClicked(data, v));
            }
        }

        private void onItemClicked(AlbumData data, View view) {
            // The position is read when the tap happens, so after addData or removeData shifts
            // rows the listener still gets the row's current index.
            listener.onItemClick(data, getAbsoluteAdapterPosition());
        }

        public final void onDeleteClicked(AlbumData data, View view) {
            listener.onDeleteClick(data, getAbsoluteAdapterPosition());
        }
    }

    public class SelfAvatarViewHolder extends SelfAlbumViewHolder {
        public final View avatarGroup;
        public final View emptyAvatarGroup;
        public final View changeAvatarView;
        public final LinearLayout hintsGroup;
        public SelfAvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarGroup = itemView.findViewById(R.id.avatar_group);
            emptyAvatarGroup = itemView.findViewById(R.id.avatar_empty_group);
            changeAvatarView = itemView.findViewById(R.id.album_change_avatar_tv);
            hintsGroup = itemView.findViewById(R.id.hints_group);
        }

        @Override
        public void bind(int position, AlbumData data) {
            // The photo binding runs first, so the header also gets the time text, image and
            // delete wiring for its own AlbumData.
            super.bind(position, data);
            ProfileBasicInfoPresenter.bindProfile(null, user, itemView, null);
            ClickUtils.setDebouncedClickListener(itemView.findViewById(R.id.avatar_img), this::onAvatarClicked);
            // With no avatar URL the empty placeholder is shown, and tapping it asks the listener
            // to pick an avatar, the same callback the change-avatar button uses when an avatar
            // exists.
            if (TextUtils.isEmpty(data.mImageUrl)) {
                avatarGroup.setVisibility(View.GONE);
                emptyAvatarGroup.setVisibility(View.VISIBLE);
                ClickUtils.setDebouncedClickListener(emptyAvatarGroup, v -> onItemClicked(data, v));
            } else {
                emptyAvatarGroup.setVisibility(View.GONE);
                avatarGroup.setVisibility(View.VISIBLE);
                changeAvatarView.setVisibility(View.VISIBLE);
                ClickUtils.setDebouncedClickListener(changeAvatarView, v -> onChangeAvatarClick(data, v));
            }
            // The upload entry reports an empty type, which addData treats as matching no hint.
            ClickUtils.setDebouncedClickListener(itemView.findViewById(R.id.upload_life_photo_group), this::onUploadPhotoClick);

            // Everything after the first child is removed before the hints are added again, so
            // rebinding a recycled header does not stack duplicate hint rows.
            ViewUtil.removeChildrenExceptFirst(hintsGroup);

            // Hints come from the UserProfile, not from AlbumData, so they change only when
            // addData edits that list and rebinds row 0.
            if (user != null && user.mAlbum != null && user.mAlbum.mHints != null) {
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                for (HintItem hintItem : user.mAlbum.mHints) {
                    // Inflating against hintsGroup without attaching gives the row LinearLayout
                    // params before addView adds it.
                    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.album_item_hint, hintsGroup, false);
                    hintsGroup.addView(view);
                    TextView hint = view.findViewById(R.id.hint_tv);
                    hint.setText(hintItem.mHint);
                    ClickUtils.setDebouncedClickListener(view, (v) -> onHintItemClick(hintItem, v));
                }
            }
        }

        private void onAvatarClicked(View view) {
            listener.onAvatarClick();
        }

        /**
         * The parent's onItemClicked is private, so this does not override it: the image tap wired
         * in super.bind still reports onItemClick, and only the empty-avatar tap reaches this
         * method.
         */
        public final void onItemClicked(AlbumData data, View view) {
            listener.onAvatarPick(data, getAbsoluteAdapterPosition());
        }

        public final void onChangeAvatarClick(AlbumData data, View view) {
            listener.onAvatarPick(data, getAbsoluteAdapterPosition());
        }

        public final void onUploadPhotoClick(View view) {
            listener.onHintClick("");
        }

        public final void onHintItemClick(HintItem item, View view) {
            // The hint's type is passed on so that addData can later drop the hint of that type
            // once a photo is added.
            listener.onHintClick(item.mType);
        }
    }

    public interface SelfAlbumActionListener {
        void onAvatarClick();

        void onItemClick(AlbumData item, int position);

        void onAvatarPick(AlbumData item, int position);

        void onDeleteClick(AlbumData item, int position);

        void onHintClick(String type);
    }

    // Inserts the new photo after the avatar and drops the hint of the given type, if any
    @SuppressLint("NotifyDataSetChanged")
    public void addData(AlbumData data, String type) {
        Log.verbose(TAG9, "addData size:" + items.size());
        // An empty type skips hint removal. The scan runs from the end and stops at the first
        // match, so only the last hint of that type goes: hints [A, B, A] with type A become [A,
        // B].
        if (!TextUtils.isEmpty(type) && user.mAlbum != null) {
            for (int i = user.mAlbum.mHints.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(user.mAlbum.mHints.get(i).mType, type)) {
                    user.mAlbum.mHints.remove(i);
                    // Row 0 is rebound so the header rebuilds its hint rows from the shortened
                    // list.
                    notifyItemChanged(0);
                    break;
                }
            }
        }
        // Index 1 puts the newest photo directly under the header, which needs the avatar entry
        // already at index 0.
        items.add(1, data);
        notifyItemInserted(1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeData(int position) {
        Log.verbose(TAG9, "removeData size:" + items.size() + " position:" + position);
        // Positions outside the list, negatives included, are ignored and nothing is notified.
        if (position < items.size() && position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            // Row 0 is rebound after the removal so the header redraws as well.
            notifyItemChanged(0);
        }
    }

    /**
     * Keeps the avatar entry at index 0: on an empty list it is inserted, otherwise the existing
     * header entry is replaced in place and rebound.
     */
    public void refreshAvatar() {
        if (items.isEmpty()) {
            items.add(user.mRawAvatar);
            notifyItemInserted(0);
        } else {
            items.set(0, user.mRawAvatar);
            notifyItemChanged(0);
        }
    }
}
