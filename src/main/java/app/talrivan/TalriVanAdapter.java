/*
 * Binds UserProfile rows for the common-users list: avatar, gender icon, nickname, an
 * age-and-school line, an optional score and an online marker. The adapter only inflates rows. The
 * setData and setItemListener methods that CommonFragment calls are inherited from
 * BaseListAdapter.
 */
package app.talrivan;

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
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class TalriVanAdapter extends BaseListAdapter<UserProfile, TalriVanAdapter.CommonItemViewHolder> {

    @NonNull
    @Override
    public CommonItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ling_xi_common_item, parent, false);
        return new CommonItemViewHolder(view);
    }

    public static class CommonItemViewHolder extends BaseViewHolder<UserProfile> {
        public final ImageView avatarImage;
        public final ImageView genderImage;
        public final TextView nameText;
        public final TextView descText;
        public final TextView scoreText;

        public final View statusView;

        public CommonItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar_img);
            genderImage = itemView.findViewById(R.id.gender_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            descText = itemView.findViewById(R.id.desc_tv);
            scoreText = itemView.findViewById(R.id.score_tv);

            statusView = itemView.findViewById(R.id.user_status);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int adapterPosition, UserProfile item) {
            int defImageId = item.isMale() ? R.drawable.img_avatar_male : R.drawable.img_avatar_female;
            // With no anime avatar or an empty URL, the default image from isMale() is set
            // directly. Otherwise Glide shows it as the placeholder while the URL loads.
            if (item.mAnimeAvatar == null || TextUtils.isEmpty(item.mAnimeAvatar.mImageUrl)) {
                avatarImage.setImageResource(defImageId);
            } else {
                // Glide is bound to the ImageView, so a recycled row's new load replaces any
                // earlier request on that view.
                Glide.with(avatarImage).load(item.mAnimeAvatar.mImageUrl).placeholder(defImageId).into(avatarImage);
            }
            // The gender icon also follows isMale, so the fallback avatar and the icon match.
            genderImage.setImageResource(item.isMale() ? R.drawable.register_ico_sex_male : R.drawable.register_ico_sex_female);
            nameText.setText(item.mNickname);
            // Age and school share one text view, joined around a fixed literal.
            descText.setText(item.mAge + "岁·" + item.mSchool);
            // findViewById returns null when the inflated layout has no score_tv, so the score is
            // set only when that view exists.
            if (scoreText!=null) {
                scoreText.setText(String.valueOf(item.mTalriVanScore));
            }


            // INVISIBLE, not GONE, keeps the marker's space so offline rows line up with online
            // ones.
            ViewUtil.setVisibilityAll(item.mIsOnline?View.VISIBLE:View.INVISIBLE,statusView);
        }
    }
}
