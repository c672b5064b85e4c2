/*
 * Adapter for a horizontal strip of recommended user profiles. Each card is filled by the shared
 * profile binder, with the recommendation reason as its caption. Online flags can be patched in
 * from IM status updates.
 */
package app.conversation;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.util.ViewUtil;
import com.tencent.imsdk.v2.V2TIMUserStatus;

import java.util.List;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class RecommendAdapter extends BaseListAdapter<UserProfile, RecommendAdapter.RecommendViewHolder> {

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_conversation_list_item_recommend_item, parent, false));
    }

    /**
     * Compares every item with every status. A match is a status user ID equal to the profile's
     * numeric mId as a string. Only matching rows are refreshed, once per matching status.
     */
    public void updateOnlineStatus(List<V2TIMUserStatus> statusList) {
        for (int i = 0; i < getItemCount(); i++) {
            UserProfile userProfile = getItem(i);
            for (V2TIMUserStatus status : statusList) {
                if (TextUtils.equals(status.getUserID(), String.valueOf(userProfile.mId))) {
                    boolean isOnline = status.getStatusType() == V2TIMUserStatus.V2TIM_USER_STATUS_ONLINE;
                    userProfile.mIsOnline = isOnline;
                    notifyItemChanged(i);
                }
            }
        }
    }

    public class RecommendViewHolder extends BaseViewHolder<UserProfile> {

        public final TextView nicknameView;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView avatarView = itemView.findViewById(R.id.avatar_img);
            nicknameView = itemView.findViewById(R.id.name_tv);
            itemView.findViewById(R.id.user_status);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position, UserProfile item) {
            ProfileBasicInfoPresenter.bindProfile(null, item, view, null);
            // Runs after bindProfile, so the reason is the last text written to the name view.
            nicknameView.setText(item.mImRecommendReason);

            // With a single item only this branch runs, because position 0 is checked before the
            // last position. Margins are in dp: the first card passes 16 and 6 where middle cards
            // pass 0 and 6, and the last card passes 0 and 16.
            if (position == 0) {
                ViewUtil.setMarginsDp(view, 16, 0, 6, 16);
            } else if (position == getItemCount() - 1) {
                ViewUtil.setMarginsDp(view, 0, 0, 16, 16);
            } else {
                ViewUtil.setMarginsDp(view, 0, 0, 6, 16);
            }
        }
    }
}
