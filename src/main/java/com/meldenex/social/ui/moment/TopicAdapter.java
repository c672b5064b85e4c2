/*
 * Lists topics in a single row layout showing the name, moment count, cover image and, when
 * present, the latest poster with a content preview, followed by the inherited load footer. Every
 * topic row is TYPE_DEFAULT, and the footer and empty rows are left to the base adapter. The
 * footer's loadingText is always hidden.
 */
package com.meldenex.social.ui.moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseViewHolder;
import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

public class TopicAdapter extends LoadMoreAdapter<MomentData.Topic, BaseViewHolder<MomentData.Topic>> {
    /**
     * Log tag for the verbose begin and end markers around each row bind.
     */
    public static final String TAG = "TopicListAdapter";

    public TopicAdapter(@NonNull PageLoadPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<MomentData.Topic> holder, int position) {
        super.onBindViewHolder(holder, position);
        // Hidden after the base binding, which would otherwise show it in non-final states, so the
        // footer keeps only its spinner, failure text or end-of-list text.
        if (holder instanceof BottomLoadViewHolder) {
            BottomLoadViewHolder bottomHolder = (BottomLoadViewHolder) holder;
            bottomHolder.loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public int resolveItemType(int position) {
        // All topic rows share one type, so they reuse the same holders.
        return TYPE_DEFAULT;
    }

    @Override
    @NonNull
    public BaseViewHolder<MomentData.Topic> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Other types, meaning the footer and the empty view, go to the base class.
        if (viewType == TYPE_DEFAULT) {
            return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_list_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public class TopicViewHolder extends BaseViewHolder<MomentData.Topic> {
        public RoundCornerImageView roundCoverView;
        public ImageView topicImage;
        public TextView topicNameView;
        public TextView momentCountView;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView contentView;
        public View newGroup;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            topicImage = itemView.findViewById(R.id.image);
            topicNameView = itemView.findViewById(R.id.topic);
            momentCountView = itemView.findViewById(R.id.cnt);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            newGroup = itemView.findViewById(R.id.moment_new_group);
        }

        @Override
        public void bind(int position, MomentData.Topic data) {
            Log.verbose(TAG, "begin bindView " + position);
            // A null topic returns early and skips the end log, leaving whatever a recycled holder
            // last showed.
            if (data == null) {
                return;
            }

            topicNameView.setText(data.mTopicName);
            // The count is shown as the number followed by a fixed suffix.
            momentCountView.setText(data.momentCount + " 条动态");
            Glide.with(topicImage).load(data.thumbnailFilename).centerCrop().into(topicImage);

            // The latest-post group needs both an avatar and a non-blank nickname, and is hidden
            // otherwise.
            if (data.avatar == null || StringUtil.isBlank(data.nickname)) {
                newGroup.setVisibility(View.GONE);
            } else {
                newGroup.setVisibility(View.VISIBLE);
                Glide.with(avatarView).load(data.avatar.mImageUrl).into(avatarView);
                nicknameView.setText(data.nickname + "：");
                // Blank content is shown as a fixed image placeholder. Other content goes through
                // FaceManager so emoji codes render at 16dp.
                if (StringUtil.isBlank(data.content)) {
                    contentView.setText("[发布图片]");
                } else {
                    FaceManager.handlerEmojiText(contentView, StringUtil.nullToEmpty(data.content), false, ViewUtil.dpToPx(16));
                }
            }
            Log.verbose(TAG, "end bindView " + position);
        }
    }
}
