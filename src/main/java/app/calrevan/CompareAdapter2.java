/*
 * Shows one quiz question's answer options as rows, and marks the options that the current user
 * and the other person picked. Callers call bind with the question and two avatar URLs; this
 * stores the shared adapter state and passes the option list to setData. Each view holder reads
 * that state (mData, the URLs, showAvatars) when it binds a row, so bind must run before rows are
 * drawn. A row matched by neither, one or both answers gets a different text color and mask
 * background.
 */
package app.calrevan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class CompareAdapter2 extends BaseListAdapter<QuizQuestion.QuestionOption, CompareAdapter2.CompareViewHolder> {

    /**
     * 28dp converted to pixels and used as the corner radius for each avatar, so avatar images
     * come out rounded.
     */
    public static final int ICON_SIZE = ViewUtil.dpToPx(28);
    public int layoutRes;
    /**
     * Each row reads the question's two chosen answers from here, so this field must be set
     * through bind before any row binds.
     */
    public QuizQuestion mData;
    public String mMyAvatarUrl;
    public String mOtherAvatarUrl;
    /**
     * This is false by default. While it stays false no avatars load, and every row keeps the
     * default color with the mask hidden.
     */
    public boolean showAvatars;

    public class CompareViewHolder extends BaseViewHolder<QuizQuestion.QuestionOption> {

        public final TextView mAnswerTv;
        public final ImageView mAvatarLeft;
        public final ImageView mAvatarRight;
        public final View mMaskView;

        public CompareViewHolder(@NonNull View itemView) {
            super(itemView);

            mAnswerTv = itemView.findViewById(R.id.answer_tv);
            mAvatarLeft = itemView.findViewById(R.id.avatar_img_left);
            mAvatarRight = itemView.findViewById(R.id.avatar_img_right);
            mMaskView = itemView.findViewById(R.id.answer_mask);
        }

        @Override
        public void bind(int pos, QuizQuestion.QuestionOption item) {
            mAnswerTv.setText(item.mAnswer);
            // Holders are recycled, so both avatars are hidden first. Otherwise a row could keep
            // an avatar from the option it showed earlier.
            mAvatarLeft.setVisibility(View.INVISIBLE);
            mAvatarRight.setVisibility(View.INVISIBLE);
            ImageView currentAvatar = mAvatarLeft;

            if (showAvatars) {
                if (mData.mMyAnswer != null && mData.mMyAnswer.mId == item.mId) {
                    Glide.with(currentAvatar).load(mMyAvatarUrl)
                            .apply(new RequestOptions().transform(new RoundedCorners(ICON_SIZE))).into(currentAvatar);
                    currentAvatar.setVisibility(View.VISIBLE);
                    currentAvatar = mAvatarRight;
                }

                if (mData.mOtherAnswer != null && mData.mOtherAnswer.mId == item.mId) {
                    Glide.with(currentAvatar).load(mOtherAvatarUrl)
                            .apply(new RequestOptions().transform(new RoundedCorners(ICON_SIZE))).into(currentAvatar);
                    currentAvatar.setVisibility(View.VISIBLE);
                    // currentAvatar now doubles as a match count. It stays mAvatarLeft with no
                    // match, moves to mAvatarRight after one match, and becomes null after two.
                    // For example, a row chosen only by the other person loads into the left
                    // avatar and moves to the right, just like a row chosen only by me.
                    currentAvatar = currentAvatar == mAvatarRight ? null : mAvatarRight;
                }
            }

            // The count picks the style: null means both people chose this option, mAvatarRight
            // means exactly one did, and mAvatarLeft means neither did.
            if (currentAvatar == null) {
                mAnswerTv.setTextColor(0xFFE66C97);
            } else if (currentAvatar == mAvatarRight) {
                mAnswerTv.setTextColor(0xFF6666CC);
            } else {
                mAnswerTv.setTextColor(0xFF1D2129);
            }

            if (currentAvatar == mAvatarLeft) {
                mMaskView.setVisibility(View.INVISIBLE);
                // Resource id 0 removes any background a recycled row had from an earlier matched
                // option.
                mMaskView.setBackgroundResource(0);
            } else {
                mMaskView.setVisibility(View.VISIBLE);
                mMaskView.setBackgroundResource(currentAvatar == null ? R.drawable.ling_xi_compare_item_name_bg : R.drawable.ling_xi_my_item_bg);
            }
        }
    }

    @NonNull
    @Override
    public CompareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new CompareViewHolder(v);
    }

    public void bind(QuizQuestion data, String myAvatarUrl, String otherAvatarUrl) {
        mData = data;
        mMyAvatarUrl = myAvatarUrl;
        mOtherAvatarUrl = otherAvatarUrl;
        // The question's mAnswers list becomes the adapter's rows. A null data argument throws
        // here, after the fields above are already set.
        setData(data.mAnswers);
    }

    /**
     * This only stores the flag and does not redraw rows. It takes effect on the next bind of each
     * row.
     */
    public void setShowAvatars(boolean showAvatars) {
        this.showAvatars = showAvatars;
    }

    public CompareAdapter2() {
        // The no-argument form uses the default compare item layout. The other constructor lets
        // callers pass a layout that has the same view ids.
        this(R.layout.ling_xi_compare_item);
    }

    public CompareAdapter2(int layoutRes) {
        this.layoutRes = layoutRes;
    }
}
