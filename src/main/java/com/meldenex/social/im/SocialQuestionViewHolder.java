/*
 * Shows a message with a title, a list of tappable interest questions and a settings link. Tapping
 * a question posts a TextWrapper holding the question on the app EventBus, and whatever subscribes
 * to that type handles the reply. Tapping settings records an analytics event with the message's
 * user id and opens QuestionActivity.
 */
package com.meldenex.social.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.EventTracker;
import app.common.EventBus;
import com.meldenex.social.R;
import com.meldenex.social.ui.question.QuestionActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

import java.util.List;

public class SocialQuestionViewHolder extends MessageBaseHolder<SocialQuestionMessageBean> {

    public static final String TAG = "SocialQuestionMessageViewHolder";

    public SocialQuestionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.question_msg_layout;
    }

    public static void sendQuestionReply(String question, View v) {
        // A newline and a dash mark are appended, so "Favorite food?" becomes "Favorite food?"
        // followed by a line holding "——". The view argument is not used.
        TextWrapper textWrapper = new TextWrapper(question + "\n——");
        EventBus.getInstance().post(textWrapper);
    }

    @Override
    public void layoutViews(SocialQuestionMessageBean messageInfo, int position) {
        super.layoutViews(messageInfo, position);
        Log.verbose(TAG, "show other exchange msg");
        TextView titleTv = itemView.findViewById(R.id.question_title_tv);
        titleTv.setText(messageInfo.getText());
        View setV = itemView.findViewById(R.id.question_set_tv);
        LinearLayout group = itemView.findViewById(R.id.question_group);
        // The question rows are cleared first because holders are reused. Without this, rows from
        // earlier binds would pile up.
        ViewUtil.removeAllChildren(group);
        List<String> questions = messageInfo.getQuestions();
        if (CollectionUtils.isNotEmpty(questions)) {
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            for (String question : questions) {
                // Null or empty questions are skipped, so the list ["a", "", "b"] gives two rows.
                if (!TextUtils.isEmpty(question)) {
                    View child = inflater.inflate(R.layout.question_msg_item, group, false);
                    TextView questionTv = child.findViewById(R.id.question_tv);
                    questionTv.setText(question);
                    ClickUtils.setDebouncedClickListener(child, v -> sendQuestionReply(question, v));
                    group.addView(child);
                }
            }
        }
        setV.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Log.verbose(TAG, "点击了兴趣问题设置按钮");
                // The candidate id is sent as a long parsed from the message's user id string.
                EventTracker.trackEventWithParam("message_detail_page", "set_interest_question_click", "candidate_user_id", Long.parseLong(messageInfo.getUserId()));
                Intent intent = new Intent(itemView.getContext(), QuestionActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(itemView.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
