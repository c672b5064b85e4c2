/*
 * Binds one follow-message row. UserCardHolder fills the user card, then this holder shows the
 * relative follow time and decides, from the item's follow status, whether to show the re-follow
 * button and how. The status is stored on the data, and mShowReFollow stays true once set, so the
 * button state carries over when the same item is bound again.
 */
package app.follow;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.FollowMessageData;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.ViewUtil;

import app.base.MomentBasicInfoListener;
import app.base.UserCardHolder;

import app.base2.BaseViewHolder;

public class FollowMessageViewHolder extends BaseViewHolder<FollowMessageData> {

    public final TextView reFollowButton;
    public final TextView followYouText;
    public final TextView followTimeText;
    public UserCardHolder itemBinder;
    public final MomentBasicInfoListener actionListener;
    @NonNull
    public final PageLoadPresenter presenter;

    public FollowMessageViewHolder(@NonNull PageLoadPresenter presenter, @NonNull View itemView, MomentBasicInfoListener actionListener) {
        super(itemView);
        this.actionListener = actionListener;
        this.presenter = presenter;
        reFollowButton = itemView.findViewById(R.id.re_follow_btn);
        followYouText = itemView.findViewById(R.id.follow_you_tv);
        followTimeText = itemView.findViewById(R.id.follow_time_tv);
        ViewUtil.setVisibilityAll(View.VISIBLE, followTimeText, followYouText);
        itemBinder = new UserCardHolder(presenter, this, itemView, null, true);
    }

    private void onReFollowClick(FollowMessageData data, View view) {
        // The position is read at click time, not taken from bind, so it reflects later list
        // changes. It can be NO_POSITION if the row is no longer bound.
        actionListener.onFollowClick(getAbsoluteAdapterPosition(), data);
    }

    @Override
    public void bind(int pos, FollowMessageData data) {
        itemBinder.bind(pos, data);
        followTimeText.setText(DateUtil.getRelativeTime(data.mTime));
        FollowStatus followStatus = data.getFollowStatus();
        // Once a FOLLOWED status is seen, the flag is never cleared here, so the button keeps
        // showing after the status moves on.
        data.mUsdFollowStatus = followStatus;
        if (followStatus == FollowStatus.FOLLOWED) {
            data.mShowReFollow = true;
        }
        // The button is hidden when the flag was never set or when the status is FOLLOW_NONE.
        if (!data.mShowReFollow || followStatus == FollowStatus.FOLLOW_NONE) {
            reFollowButton.setVisibility(View.GONE);
        } else {
            reFollowButton.setVisibility(View.VISIBLE);
            // FOLLOW_EACH or FOLLOWING show the unselected social_re_followed text. Any other
            // status, such as FOLLOWED, shows the selected state with the literal text.
            if (data.mUsdFollowStatus == FollowStatus.FOLLOW_EACH || data.mUsdFollowStatus == FollowStatus.FOLLOWING) {
                reFollowButton.setSelected(false);
                reFollowButton.setText(R.string.social_re_followed);
            } else {
                reFollowButton.setSelected(true);
                reFollowButton.setText("\u56de\u5173");
            }
            // The listener is replaced on every bind so it captures this item's data and not a
            // recycled one.
            ClickUtils.setDebouncedClickListener(reFollowButton, v -> onReFollowClick(data, v));
        }
        // Hides the card's own follow controls so only the re-follow button appears in this row.
        ViewUtil.setVisibilityAll(View.GONE, itemBinder.followButton, itemBinder.followStatusView);
    }
}
