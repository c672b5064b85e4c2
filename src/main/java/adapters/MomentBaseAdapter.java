/*
 * Puts a header view type ahead of the moment rows. Any position whose item is null resolves to
 * VIEW_TYPE_HEADER; every other position uses the parent's typing. Header holders are inflated
 * from moment_list_header and show the nickname of the adapter's user. Every other view type is
 * created by the parent adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base.MomentFullListener;
import app.base.MomentListAdapter;
import app.base2.BaseViewHolder;

/**
 * A user's moment list. The list's first item is a null placeholder that shows the user the
 * moments belong to as a header row.
 */
public class MomentBaseAdapter extends MomentListAdapter {

    /**
     * onCreateViewHolder checks this value before the parent does, so a parent view type with the
     * same value would be built as a header.
     */
    public static final int VIEW_TYPE_HEADER = 0;

    @Nullable
    public final UserProfile userInfo;

    public MomentBaseAdapter(@NonNull PageLoadPresenter presenter, @NonNull MomentFullListener actionListener,
                             @Nullable UserProfile userInfo) {
        super(presenter, actionListener);
        // May be null; the header then shows an empty name.
        this.userInfo = userInfo;
    }

    @Override
    public int resolveItemType(int position) {
        // A null item marks the header, so the placeholder's position in the list, not a fixed
        // index, decides where the header appears.
        if (getItem(position) == null) {
            return VIEW_TYPE_HEADER;
        }
        return super.resolveItemType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moment_list_header, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public class HeaderViewHolder extends BaseViewHolder<MomentData> {
        public final TextView nameTv;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        @Override
        public void bind(int position, MomentData item) {
            // With no user, the name is set to empty rather than left with text from an earlier
            // binding. The item is ignored, since the header's item is the null placeholder.
            nameTv.setText(userInfo == null ? "" : userInfo.mNickname);
        }
    }
}
