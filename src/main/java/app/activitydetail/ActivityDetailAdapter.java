/*
 * Feeds a RecyclerView list for an activity detail screen with three row kinds: a header showing a
 * countdown, a charm value and a background image; one row per UserProfile; and an empty footer.
 * getItemViewType picks the kind from the position alone, onCreateViewHolder inflates the matching
 * layout, and each holder's bind fills it. The header reads the adapter's data field rather than
 * its bound item, so setData2 must be called before the header is bound.
 */
package app.activitydetail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import com.meldenex.social.net.model.response.ActivityUserListResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

@SuppressLint("SetTextI18n")
public class ActivityDetailAdapter extends BaseListAdapter<UserProfile, BaseViewHolder<UserProfile>> {
    /**
     * Activity-level data for the header: end time, charm value and header picture. UserViewHolder
     * never reads it.
     */
    public ActivityUserListResponse.ActivityUserListData data;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder<UserProfile> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 2 come from getItemViewType, and every other value falls through to the user
        // row layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_detail_header, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(v);
            return headerViewHolder;
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_detail_bottom_item, parent, false);
            // The footer has fixed content, so its bind does nothing.
            return new BaseViewHolder<UserProfile>(v) {
                @Override
                public void bind(int position, UserProfile data) {

                }
            };
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_detail_item, parent, false);
            return new UserViewHolder(v);
        }
    }

    /**
     * Static because it needs only its own views and the bound UserProfile.
     */
    public static class UserViewHolder extends BaseViewHolder<UserProfile> {
        public final ImageView avatarImage;
        public final TextView ageText;
        public final TextView nameText;
        public final TextView descText;
        public final TextView meiliValueText;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar_img);
            ageText = itemView.findViewById(R.id.age_tv);
            nameText = itemView.findViewById(R.id.name_tv);
            descText = itemView.findViewById(R.id.desc_tv);
            meiliValueText = itemView.findViewById(R.id.meili_value_tv);
        }

        @Override
        public void bind(int position, UserProfile data) {
            // The gender-based default avatar is Glide's placeholder while a URL loads, and it is
            // also the image when there is no anime avatar URL.
            int defaultAvatar;
            if (data.isMale()) {
                defaultAvatar = R.drawable.img_avatar_male;
            } else {
                defaultAvatar = R.drawable.img_avatar_female;
            }
            if (data.mAnimeAvatar != null && !TextUtils.isEmpty(data.mAnimeAvatar.mImageUrl)) {
                Glide.with(avatarImage).load(data.mAnimeAvatar.mImageUrl).placeholder(defaultAvatar).into(avatarImage);
            } else {
                avatarImage.setImageResource(defaultAvatar);
            }
            nameText.setText(data.mNickname);
            // Joins age and school with a fixed separator, so age 20 and school "A" give "20岁·A".
            ageText.setText(data.mAge + "岁·" + data.mSchool);
            descText.setText(data.mFriendDesc);
            meiliValueText.setText(String.valueOf(data.mCharmValue));
        }
    }

    /**
     * Inner (non-static) so that bind and updateTime can reach the adapter's data field.
     */
    public class HeaderViewHolder extends BaseViewHolder<UserProfile> {
        public final TextView hourText;
        public final TextView minuteText;
        public final TextView dateText;
        public final TextView meiliValueText;
        public final ImageView topBgImage;
        public final View myMeiliText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            hourText = itemView.findViewById(R.id.hour_tv);
            dateText = itemView.findViewById(R.id.dat_tv);
            minuteText = itemView.findViewById(R.id.minute_tv);
            meiliValueText = itemView.findViewById(R.id.meili_value_tv);
            topBgImage = itemView.findViewById(R.id.top_bg);
            myMeiliText = itemView.findViewById(R.id.my_meili_tv);
        }

        @Override
        public void bind(int position, UserProfile data) {
            updateTime();
            ViewUtil.getScreenWidth(itemView.getContext());
            // Removes any click listener on the whole header row, so only the two charm views
            // below get handlers.
            itemView.setOnClickListener(null);
            // Uses the adapter's data, not the bind argument, which the header ignores.
            meiliValueText.setText(String.valueOf(ActivityDetailAdapter.this.data.mCharmValue));
            meiliValueText.setOnClickListener(v -> {
                showMeiliExplain(v);
            });
            // Both charm views show the same explanation string, because showMeiliExplain and
            // showMyMeiliExplain do the same thing.
            myMeiliText.setOnClickListener(v -> {
                showMyMeiliExplain(v);
            });
            Glide.with(topBgImage).load(ActivityDetailAdapter.this.data.mHeadPicture).into(topBgImage);
        }

        public final void updateTime() {
            // Here data is the adapter's field, since updateTime has no parameter to shadow it.
            // When it is null, the three fields keep whatever they showed before.
            if (data != null) {
                Log.verbose("activity_header", "updateTime");
                // The end time is treated as epoch milliseconds, since it is compared with
                // System.currentTimeMillis(). Division truncates toward zero, so anything less
                // than a second past the end still gives 0 and takes the normal path, showing
                // 0/0/0 without the toast.
                long currentSeconds = (data.mActivityEndTime - System.currentTimeMillis()) / 1000;
                // Once the activity is over, every bind shows the toast again and sets all three
                // fields to 0.
                if (currentSeconds < 0) {
                    ToastUtil2.showToast("活动已结束");
                    dateText.setText(String.valueOf(0));
                    hourText.setText(String.valueOf(0));
                    minuteText.setText(String.valueOf(0));
                    return;
                }
                // Splits the seconds into whole days, remaining hours and remaining minutes,
                // dropping leftover seconds. For 90,061 s this gives 1 day; the 3,661 s left give
                // 1 hour; and 90,061 % 3,600 = 61 gives 1 minute.
                long mDay = currentSeconds / (24 * 60 * 60);
                long mHour = currentSeconds % (24 * 60 * 60) / (60 * 60);
                long mMinute = currentSeconds % (60 * 60) / 60;
                dateText.setText(String.valueOf(mDay));
                hourText.setText(String.valueOf(mHour));
                minuteText.setText(String.valueOf(mMinute));
            }
        }

        private void showMeiliExplain(View v) {
            ToastUtil2.showToastRes(R.string.social_meili_explain);
        }

        private void showMyMeiliExplain(View v) {
            ToastUtil2.showToastRes(R.string.social_meili_explain);
        }
    }

    /**
     * Only stores the reference and notifies nothing, so rows already bound keep their old values
     * until they are rebound.
     */
    public void setData2(ActivityUserListResponse.ActivityUserListData data) {
        this.data = data;
    }
}
