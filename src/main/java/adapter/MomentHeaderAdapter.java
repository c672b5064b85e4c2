/*
 * Adds the message entries to the header row at the moment a holder is created, not when it is
 * bound. The base adapter inflates the header first. Then this class reveals the message_entries
 * group and attaches one click listener to each of its three buttons. All other view types pass
 * through from the base class unchanged.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import adapters.MomentBaseAdapter;
import app.base.MomentFullListener;
import app.base2.BaseViewHolder;

/**
 * The current user's own moment list. Its header also shows the entries to the follow, comment and
 * like message pages, which the list's listener opens (onLoadStart, onLoadEnd, onReset).
 */
public class MomentHeaderAdapter extends MomentBaseAdapter {

    public MomentHeaderAdapter(@NonNull PageLoadPresenter presenter, @NonNull MomentFullListener actionListener,
                               @Nullable UserProfile userInfo) {
        // userInfo may be null; the base header then shows an empty name.
        super(presenter, actionListener, userInfo);
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The base class builds the holder first, so the header layout already exists when its
        // entries are looked up.
        BaseViewHolder<MomentData> holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == VIEW_TYPE_HEADER) {
            // Wiring runs once per created holder rather than in bind, so a recycled header keeps
            // its listeners. The header layout must contain message_entries and the three buttons,
            // or these lookups return null and the calls after them throw.
            View entries = holder.itemView.findViewById(R.id.message_entries);
            entries.setVisibility(View.VISIBLE);
            entries.findViewById(R.id.follow_message_btn).setOnClickListener(v -> actionListener.onLoadStart());
            entries.findViewById(R.id.comment_message_btn).setOnClickListener(v -> actionListener.onLoadEnd());
            entries.findViewById(R.id.like_message_btn).setOnClickListener(v -> actionListener.onReset());
        }
        return holder;
    }
}
