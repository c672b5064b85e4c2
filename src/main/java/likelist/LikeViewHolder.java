/*
 * Holds one like row. The constructor looks up the views, builds a UserCardHolder over the same
 * row and sets the status text once from the mode. bind then fills the user card, the relative
 * time and a preview: the first image when there is one, otherwise the text when it is not blank,
 * otherwise nothing.
 */
package likelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meldenex.social.R;
import com.meldenex.social.net.model.response.LikeMessageData;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;

import app.base.UserCardHolder;
import app.base2.BaseViewHolder;

/**
 * Like row: the user card, what was liked and when. A row click goes to the adapter's item
 * listener, which opens the moment.
 */
public class LikeViewHolder extends BaseViewHolder<LikeMessageData> {
    public final TextView likeStatusView;
    public final TextView likeTimeView;
    public final ImageView momentImage;
    public final TextView momentText;
    public final UserCardHolder itemHelper;

    public LikeViewHolder(@NonNull PageLoadPresenter presenter, @NonNull View itemView, boolean isReceiveMode) {
        super(itemView);
        // The card helper gets this holder and the same row view, so its bind in bind() works on
        // the same item.
        itemHelper = new UserCardHolder(presenter, this, itemView, null, false);
        likeStatusView = itemView.findViewById(R.id.like_status_tv);
        likeTimeView = itemView.findViewById(R.id.like_time_tv);
        momentImage = itemView.findViewById(R.id.moment_iv);
        momentText = itemView.findViewById(R.id.moment_tv);
        // Set here and never in bind, because the mode is the same for every row of one adapter.
        likeStatusView.setText(isReceiveMode ? R.string.social_like_your_moment : R.string.social_like_his_moment);
    }

    @Override
    public void bind(int position, LikeMessageData data) {
        // A null item leaves the row showing whatever it was last bound to.
        if (data == null) {
            return;
        }
        itemHelper.bind(position, data);
        likeTimeView.setText(DateUtil.getRelativeTime(data.mTime));
        // The first image wins over the text.
        if (CollectionUtils.isNotEmpty(data.mImageList)) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            momentText.setVisibility(View.INVISIBLE);
            momentImage.setVisibility(View.VISIBLE);
            // Only index 0 is loaded; for example, a moment with three images shows the first one,
            // centre-cropped.
            Glide.with(momentImage).load(data.mImageList.get(0).mImageUrl).centerCrop().into(momentImage);
        } else if (!StringUtil.isBlank(data.mContent)) {
            momentText.setVisibility(View.VISIBLE);
            momentImage.setVisibility(View.INVISIBLE);
            momentText.setText(data.mContent);
        } else {
            // No images and blank content: both preview views are hidden.
            ViewUtil.setVisibilityAll(View.INVISIBLE, momentImage, momentText);
        }
    }
}
