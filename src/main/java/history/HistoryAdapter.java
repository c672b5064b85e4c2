/*
 * Binds a list of UserProfile items to rows inflated from history_list_item, each showing the
 * user's nickname and an avatar loaded with Glide. When dispatchItemClick runs for a row, it
 * forwards the view, position and user to the one listener stored by setOnItemClickListener, so a
 * click that comes before any listener is set is dropped.
 */
package history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.bumptech.glide.Glide;

/**
 * The users of the history page, one row each with avatar and nickname. A tap on a row goes to
 * the listener given to setOnItemClickListener.
 */
public class HistoryAdapter extends BaseListAdapter<UserProfile, HistoryAdapter.UserViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, UserProfile user);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and passing null stops
     * click forwarding.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void dispatchItemClick(View itemView, int position, UserProfile item) {
        // With no listener set the click is silently ignored.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(itemView, position, item);
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the root's layout params are applied.
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false));
    }

    public static class UserViewHolder extends BaseViewHolder<UserProfile> {
        private final ImageView avatarView;
        private final TextView nameView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_img);
            nameView = itemView.findViewById(R.id.name_tv);
        }

        @Override
        public void bind(int position, UserProfile user) {
            // user must be non-null; bind reads its fields without a check.
            nameView.setText(user.mNickname);
            // With no anime avatar the model is null, and Glide then shows the gender placeholder,
            // since no fallback or error drawable is set.
            Glide.with(avatarView)
                    .load(user.mAnimeAvatar != null ? user.mAnimeAvatar.mImageUrl : null)
                    .placeholder(user.isMale() ? R.drawable.img_avatar_male : R.drawable.img_avatar_female)
                    .into(avatarView);
        }
    }
}
