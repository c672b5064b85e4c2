/*
 * Shows a bottom sheet with three chat topic suggestions at a time, lets the user pick one, and
 * sends it into the chat as a custom question message. Topics start from the constructor list.
 * When fewer than three remain past offset, showNextTopics fetches a new batch from the spicy or
 * popcorn endpoint, chosen by isSpicy. It stores non-blank answers in user preferences, resets
 * offset and displays the batch. The shared offset and the selected state of the three TextViews
 * together tell sendSelectedTopic which list entry to send. initViews runs from the constructor,
 * so the views are bound before any click can arrive.
 */
package ai.chat.suggest;

import app.analytics.EventTracker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.im.SocialPopcornQuestionMessage;
import com.meldenex.social.im.SocialSpicyQuestionMessage;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.response.TopicPopcornResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.privacy.PreferenceUtil;

import retrofit2.Call;

public class TopicPopcornDialog extends BottomSheetDialog {
     public TextView firstTopic;
     public TextView secondTopic;
     public TextView thirdTopic;
     /**
      * A successful fetch replaces this with the response's own list, so after a refresh it is no
      * longer the list created here.
      */
     @NonNull
     public List<TopicPopcornResponse.TopicPopcorn> topics = new ArrayList<>();
     // Index just past the three topics currently shown
     public int offset;
     /**
      * Supplies the context, the chat id (parsed as a long for requests and tracking), the
      * fragment used for the loading call and its lifecycle, and the send target.
      */
     @NonNull
     public final ChatView chatView;
     public boolean isSpicy;
     /**
      * A null topics argument leaves the list empty, so initViews goes straight to a server
      * request.
      */
     public TopicPopcornDialog(@NonNull ChatView chatView, boolean isSpicy,List<TopicPopcornResponse.TopicPopcorn> topics) {
         super(chatView.getContext());
         this.chatView = chatView;
         this.isSpicy = isSpicy;
         if (topics != null) {
             this.topics.addAll(topics);
         }
         initViews();
     }

    /**
     * Runs after every setContentView, so any layout set on this sheet cannot be dragged. If the
     * container view is not found, nothing changes.
     */
    private void disableSheetDrag() {
        View sheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setDraggable(false);
        }
    }

    /**
     * Keeps a single selection: only the passed view ends up selected and bold. The selected flag
     * is what sendSelectedTopic later checks.
     */
    private void highlightTopic(View selected) {
        firstTopic.setSelected(selected == firstTopic);
        secondTopic.setSelected(selected == secondTopic);
        thirdTopic.setSelected(selected == thirdTopic);
        firstTopic.setTypeface(selected == firstTopic ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        secondTopic.setTypeface(selected == secondTopic ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        thirdTopic.setTypeface(selected == thirdTopic ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @SuppressLint({"DefaultLocale", "MissingInflatedId"})
    private void initViews() {
        // Set the dialog content view
        setContentView(R.layout.topic_popcorn_dialog);

        // The back button can close the sheet, but a tap outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Make dialog background transparent
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // Ensure bottom sheet container also transparent
        View sheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        // Only the spicy variant overrides the title and icon; otherwise the layout's defaults
        // remain.
        if (isSpicy) {
            ((TextView)findViewById(R.id.title_tv)).setText("话题麻辣烫");
            ((ImageView)findViewById(R.id.icon_t)).setImageResource(R.drawable.chat_spicy_popcorn);
        }
        // Initialize views
        firstTopic = findViewById(R.id.topic_tv);
        secondTopic = findViewById(R.id.topic_tv2);
        thirdTopic = findViewById(R.id.topic_tv3);
        
        // Set click listeners
        ClickUtils.setDebouncedClickListener(firstTopic , this::onFirstTopicClick);
        ClickUtils.setDebouncedClickListener(secondTopic , this::onSecondTopicClick);
        ClickUtils.setDebouncedClickListener(thirdTopic , this::onThirdTopicClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn) , this::onCloseClick);
        // Unlike the other buttons, refresh is not debounced, so rapid taps each advance or fetch.
        findViewById(R.id.change_topic).setOnClickListener(this::onRefreshClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.send_btn) , this::onSendClick);
        // Must come after the three TextViews are bound, since showNextTopics writes to them.
        showNextTopics();
    }
    
    private void onFirstTopicClick(View view) {
        highlightTopic(view);
    }
    
    private void onSecondTopicClick(View view) {
        highlightTopic(view);
    }
    
    private void onThirdTopicClick(View view) {
        highlightTopic(view);
    }
    
    private void onCloseClick(View view) {
        dismiss();
    }
    
    public final void onRefreshClick(View view) {
        Map<String, Object> params = new HashMap<>();
        // The chat id must parse as a long, or Long.parseLong throws before tracking or
        // refreshing.
        params.put("candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        EventTracker.trackPageWithParams(chatView.getActivity() , "topic_popcorn_refresh_click" , params);
        showNextTopics();
    }
    
    public final void onSendClick(View view) {
        sendSelectedTopic();
    }
    
    /**
     * Clears the highlight, then advances through the list three at a time. For example, with 7
     * topics and offset 0 it shows indexes 0–2 and sets offset to 3, then shows 3–5 and sets it to
     * 6. Then 6+2 is not below 7, so it fetches, and index 6 is never shown.
     */
    public final void showNextTopics() {
        firstTopic.setSelected(false);
        secondTopic.setSelected(false);
        thirdTopic.setSelected(false);
        firstTopic.setTypeface(Typeface.DEFAULT);
        secondTopic.setTypeface(Typeface.DEFAULT);
        thirdTopic.setTypeface(Typeface.DEFAULT);
        if (offset + 2 < topics.size()) {
            firstTopic.setText(topics.get(offset).name);
            secondTopic.setText(topics.get(offset + 1).name);
            thirdTopic.setText(topics.get(offset + 2).name);
            offset += 3;
        } else {
            Call<TopicPopcornResponse> call = isSpicy ? ApiClient.getChatGameService().getSpicyTopics(new UserTargetRequest(Long.parseLong(chatView.getChatInfo().getId())))
                    : ApiClient.getChatGameService().getPopcornTopics(new UserTargetRequest(Long.parseLong(chatView.getChatInfo().getId())));
            // The request shows a loading indicator through the fragment's child fragment manager
            // and is bound to the fragment's lifecycle.
            new CallWithLoading<>(call, chatView.getFragment().getChildFragmentManager()).enqueue(chatView.getFragment().getLifecycle(), new ResultCallback<TopicPopcornResponse>() {
                @Override
                public void onError(@NonNull Throwable throwable) {
                    NetErrorUtil.show(throwable, R.string.social_load_data_failed);
                    // The sheet closes only when there is nothing to show. Otherwise offset is
                    // untouched and the current three topics stay on screen.
                    if (topics.isEmpty()) {
                        dismiss();
                    }
                }
                @Override
                public void onSuccess(@NonNull TopicPopcornResponse topicPopcornResponse) {
                    // A batch with fewer than three topics, or no data, is treated as a failure.
                    if (topicPopcornResponse.getData() != null && CollectionUtils.sizeOf(topicPopcornResponse.getData().mList) >= 3) {
                        for (TopicPopcornResponse.TopicPopcorn topicPopcorn : topicPopcornResponse.getData().mList) {
                            if (!StringUtil.isBlank(topicPopcorn.answer)) {
                                // The answer is stored under a key made of a prefix and the id,
                                // for example "spicy-" plus 42 for a spicy topic with id 42.
                                PreferenceUtil.putUserString((isSpicy ? "spicy-" : "popcorn-") + topicPopcorn.id , topicPopcorn.answer);
                            }
                        }
                        // Resetting offset before the recursive call makes it show indexes 0–2.
                        // Because the batch has at least three entries, that call does not fetch
                        // again.
                        offset = 0;
                        topics = topicPopcornResponse.getData().mList;
                        showNextTopics();
                    } else {
                        ToastUtil2.showMessageRes(R.string.social_load_data_failed);
                        if (topics.isEmpty()) {
                            dismiss();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Maps the selected view back to its index, since the three shown entries are offset-3 through
     * offset-1. For example, with offset 6 and the second topic selected, index 4 is sent.
     */
    private void sendSelectedTopic() {
        // Build selected topic payload
        TopicPopcornResponse.TopicPopcorn selected;
        if (firstTopic.isSelected()) {
            selected = topics.get(offset - 3);
        } else if (secondTopic.isSelected()) {
            selected = topics.get(offset - 2);
        } else if (thirdTopic.isSelected()) {
            selected = topics.get(offset - 1);
        } else {
            // With nothing selected, it only shows a toast and keeps the sheet open.
            ToastUtil2.showMessage("请选择一项话题");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        params.put("topic_content", selected.name);
        EventTracker.trackPageWithParams(chatView.getActivity() , "topic_popcorn_send_click" , params);
        // Both branches set the same id and question fields and pass the JSON, the question text
        // and its bytes in the platform default charset. They differ only in the message class.
        Gson gson = new Gson();
        TUIMessageBean messageBean;
        if (isSpicy) {
            SocialSpicyQuestionMessage msg = new SocialSpicyQuestionMessage();
            msg.questionId = selected.id;
            msg.question = selected.name;
            String json = gson.toJson(msg);
            messageBean = ChatMessageBuilder.buildCustomMessage(json, msg.question, msg.question.getBytes());
        } else {
            SocialPopcornQuestionMessage msg = new SocialPopcornQuestionMessage();
            msg.questionId = selected.id;
            msg.question = selected.name;
            String json = gson.toJson(msg);
            messageBean = ChatMessageBuilder.buildCustomMessage(json, msg.question, msg.question.getBytes());
        }
        chatView.sendMessage(messageBean, true);
        // The sheet closes once the message has been handed to the chat view.
        dismiss();
    }
    
    /**
     * FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
     * setCanceledOnTouchOutside(false) keeps those touches from closing the sheet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        if (window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            );
            // Transparent window background
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Lay out behind the status and navigation bars
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen's bounds, together
            // with the full-screen layout flags above.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
    }

    /**
     * Both setContentView overloads disable dragging once the content is attached, so the sheet
     * container exists to look up.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        disableSheetDrag();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        disableSheetDrag();
    }
}
