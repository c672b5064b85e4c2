/*
 * Chat layout setting that adds the game and assistant actions to the chat input's more panel and
 * runs what each one does. customizeInputMoreExtension registers the actions; each has a red dot
 * that lasts until a matching user preference flag is set, and a listener that calls back into
 * this object. The handlers set that flag first, then either open a dialog or run a request about
 * the chat partner, whose numeric id is parsed from the chat id. The compare flow picks one of
 * three bottom sheets from the response, and two of them can send a card through
 * sendCustomMessage.
 */
package ai.chat.suggest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.im.SocialTalriVanMessage;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.response.ChatTalriVanCompareData;
import com.meldenex.social.net.model.response.ChatTalriVanCompareResponse;
import com.meldenex.social.net.model.response.TopicPopcornResponse;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.talrivan.compare.TalriVanCompareActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.classicui.setting.ChatLayoutSetting;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventTracker;
import app.privacy.PreferenceUtil;
import retrofit2.Call;

/**
 * 聊天页插件逻辑
 */
public class TalriVanChatExtension extends ChatLayoutSetting {
    /**
     * mContext, inherited from the base class, is used later to start activities and to show the
     * bottom sheets.
     */
    public TalriVanChatExtension(Context context) {
        super(context);
    }

    @Override
    public void customizeInputMoreExtension(@NonNull ChatView chatView) {
        // The base implementation runs first, then the actions below are added to the chat's input
        // view.
        super.customizeInputMoreExtension(chatView);
        final InputView layout = chatView.getInputLayout();

        // The chat id decides which actions appear. Here it is read from the input view's chat
        // info, while the handlers later read it from the chat view.
        String chatId = layout.getChatInfo().getId();
        // Within this method, the album action is added only for chats whose id fails
        // isValidFiveDigitCode.
        if (!SocialMessageConstants.isValidFiveDigitCode(chatId)) {
            // This anonymous subclass has no overrides, so unlike the other actions it keeps the
            // base red-dot behavior.
            InputMoreActionUnit albumAction = new InputMoreActionUnit() {
            };
            albumAction.setIconResId(TUIChatConfigs.getGeneralConfig().getCustomExchangeAlbumIcon());
            albumAction.setName("交换相册");
            // Every action in this method gets the same action id; each one carries its own
            // listener instance.
            albumAction.setActionId(96);
            albumAction.setPriority(10);
            layout.addAction(albumAction);
            albumAction.setOnClickListener(new AlbumExchangeClickListener(this, albumAction, chatView));// 设置点击响应
        }

        // The remaining five actions share one condition: either the chat id fails
        // isValidFiveDigitCode, or the current user is one hard-coded user id. In the second case
        // they appear even on chats whose id passes.
        if (!SocialMessageConstants.isValidFiveDigitCode(chatId) || CurrentUser.isCurrentUser(375234L)) {
            // 心有灵犀
            InputMoreActionUnit talriVanAction = new InputMoreActionUnit() {
                // The red dot stays until the matching preference flag is true. The key string
                // must match the one set in requestTalriVanCompare exactly, or the dot never clears.
                @Override
                public boolean showRedTips() {
                    return !PreferenceUtil.getUserBoolean("KEY_CHAT_LING_XI_RED_TIPS_CLICKED", false);
                }
            };
            talriVanAction.setIconResId(R.drawable.chat_ling_xi_icon);
            talriVanAction.setName("心有灵犀");
            talriVanAction.setActionId(96);
            talriVanAction.setPriority(10);
            layout.addAction(talriVanAction);
            talriVanAction.setOnClickListener(new TalriVanCardClickListener(this, talriVanAction, chatView));// 设置点击响应

            // 话题爆米花
            InputMoreActionUnit topicPopcornAction = new InputMoreActionUnit() {
                @Override
                public boolean showRedTips() {
                    // Each red dot reads its own preference key. requestTopicPopcorn sets this one
                    // only when spicy is false.
                    return !PreferenceUtil.getUserBoolean("KEY_CHAT_TOPIC_POPCORN_RED_TIPS_CLICKED", false);
                }
            };
            topicPopcornAction.setIconResId(R.drawable.topic_popcorn);
            topicPopcornAction.setName("话题爆米花");
            topicPopcornAction.setActionId(96);
            topicPopcornAction.setPriority(10);
            layout.addAction(topicPopcornAction);
            topicPopcornAction.setOnClickListener(new TopicPopcornClickListener(this, topicPopcornAction, chatView));// 设置点击响应

            // 话题麻辣烫
            InputMoreActionUnit topicSpicyPopcornAction = new InputMoreActionUnit() {
                @Override
                public boolean showRedTips() {
                    // requestTopicPopcorn sets this key when spicy is true, so the two topic dots
                    // clear independently.
                    return !PreferenceUtil.getUserBoolean("KEY_CHAT_SPICY_TOPIC_POPCORN_RED_TIPS_CLICKED", false);
                }
            };
            topicSpicyPopcornAction.setIconResId(R.drawable.topic_spicy_popcorn);
            topicSpicyPopcornAction.setName("话题麻辣烫");
            topicSpicyPopcornAction.setActionId(96);
            topicSpicyPopcornAction.setPriority(10);
            layout.addAction(topicSpicyPopcornAction);
            topicSpicyPopcornAction.setOnClickListener(new SpicyPopcornClickListener(this, topicSpicyPopcornAction, chatView));// 设置点击响应
            // 灵魂拼图
            InputMoreActionUnit puzzleAction = new InputMoreActionUnit() {
                @Override
                public boolean showRedTips() {
                    // The key ends in V2, and showPuzzleDialog writes that exact key. A flag saved
                    // under any other spelling has no effect here.
                    return !PreferenceUtil.getUserBoolean("KEY_CHAT_PUZZLE_RED_TIPS_CLICKED_V2", false);
                }
            };
            puzzleAction.setIconResId(R.drawable.chat_puzzle_icon);
            puzzleAction.setName("灵魂拼图");
            puzzleAction.setActionId(96);
            puzzleAction.setPriority(10);
            layout.addAction(puzzleAction);
            puzzleAction.setOnClickListener(new PuzzleClickListener(this, puzzleAction, chatView));// 设置点击响应

            InputMoreActionUnit aiChatAction = new InputMoreActionUnit() {
                @Override
                public boolean showRedTips() {
                    // showAiChatDialog sets this key when the assistant action is tapped.
                    return !PreferenceUtil.getUserBoolean("KEY_CHAT_AI_CHAT_RED_TIPS_CLICKED", false);
                }
            };
            aiChatAction.setIconResId(R.drawable.chat_more_ai_icon);
            aiChatAction.setName("聊天助手");
            aiChatAction.setActionId(96);
            // This action alone gets priority 100; every other action in this method uses 10.
            aiChatAction.setPriority(100);
            layout.addAction(aiChatAction);
            aiChatAction.setOnClickListener(new AiChatClickListener(this, aiChatAction, chatView));// 设置点击响应
        }
    }

    public void showAiChatDialog(@NonNull ChatView chatView) {
        // The flag is written before the dialog opens, so the red dot counts as seen even if the
        // dialog is closed at once.
        PreferenceUtil.putUserBoolean("KEY_CHAT_AI_CHAT_RED_TIPS_CLICKED", true);
        new AiSuggestDialog(chatView).show();
    }

    public void requestTalriVanCompare(@NonNull ChatView chatView) {
        // The red dot is cleared on tap, before the request, so a failed request still counts as
        // seen.
        PreferenceUtil.putUserBoolean("KEY_CHAT_LING_XI_RED_TIPS_CLICKED", true);
        // Throws NumberFormatException if the chat id is not a decimal long, and then no request
        // is sent.
        long friendId = Long.parseLong(chatView.getChatInfo().getId());
        new CallWithLoading<>(ApiClient.getChatGameService().getTalriVanCompare(new UserPageRequest2(friendId)), chatView.getFragment().getChildFragmentManager())
                .enqueue(chatView.getFragment().getLifecycle(), new ResultCallback<ChatTalriVanCompareResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        NetErrorUtil.showError(t, R.string.social_load_data_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull ChatTalriVanCompareResponse t) {
                        final ChatTalriVanCompareData data = t.getData();
                        // A missing data object gets the load-failed toast, the same as a network
                        // error.
                        if (data == null) {
                            ToastUtil2.showRes(R.string.social_load_data_failed);
                        } else if (data.mCommonAnsweredCount <= 0 && !data.mIsSelfAnswered) {
                            openAnswerDialog(TalriVanChatExtension.this, chatView);
                        } else if (data.mCommonAnsweredCount <= 0 && !data.mIsOtherAnswered) {
                            openOtherAnswerDialog(TalriVanChatExtension.this, chatView);
                        } else {
                            // This branch also covers count 0 with both answered flags true, so
                            // the compare sheet can show zero common answers.
                            openCompareDialog(TalriVanChatExtension.this, chatView, data);
                        }
                    }
                });
    }

    public void showPuzzleDialog(@NonNull ChatView chatView) {
        // The V2 key is written before the dialog is built, matching the key read by the puzzle
        // action's showRedTips.
        PreferenceUtil.putUserBoolean("KEY_CHAT_PUZZLE_RED_TIPS_CLICKED_V2", true);
        new PuzzleDialog(chatView).show();
    }

    /**
     * spicy selects the endpoint, the red-dot key and the answer-key prefix, so the two topic
     * actions share one flow.
     */
    public void requestTopicPopcorn(@NonNull ChatView chatView, boolean spicy) {
        if (spicy) {
            PreferenceUtil.putUserBoolean("KEY_CHAT_SPICY_TOPIC_POPCORN_RED_TIPS_CLICKED", true);
        } else {
            PreferenceUtil.putUserBoolean("KEY_CHAT_TOPIC_POPCORN_RED_TIPS_CLICKED", true);
        }
        // The friend id is parsed from the chat id here, so a non-numeric id throws before the
        // call is built.
        long friendId = Long.parseLong(chatView.getChatInfo().getId());
        Call<TopicPopcornResponse> call = spicy ? ApiClient.getChatGameService().getSpicyTopicPopcorn(new UserTargetRequest(friendId)) : ApiClient.getChatGameService().getTopicPopcorn(new UserTargetRequest(friendId));
        new CallWithLoading<>(call, chatView.getFragment().getChildFragmentManager())
                .enqueue(chatView.getFragment().getLifecycle(), new ResultCallback<TopicPopcornResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        NetErrorUtil.showError(t, R.string.social_load_data_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull TopicPopcornResponse t) {
                        // At least three topics are required. Null data or fewer than three topics
                        // show the load-failed toast and no dialog.
                        if (t.getData() != null && CollectionUtils.size(t.getData().mList) >= 3) {
                            for (TopicPopcornResponse.TopicPopcorn topicPopcorn : t.getData().mList) {
                                // The key is the prefix plus the topic id, so spicy topic 12 gives
                                // "spicy-12" and plain topic 12 gives "popcorn-12". The two kinds
                                // therefore never share a key, and blank answers are skipped.
                                if (!StringUtil.isBlank(topicPopcorn.answer)) {
                                    // 有答案时记录答案
                                    PreferenceUtil.putUserString((spicy ? "spicy-" : "popcorn-") + topicPopcorn.id, topicPopcorn.answer);
                                }
                            }
                            // Answers are stored before the dialog is created, so they are already
                            // saved when it shows.
                            new TopicPopcornDialog(chatView, spicy, t.getData().mList).show();
                        } else {
                            ToastUtil2.showRes(R.string.social_load_data_failed);
                        }
                    }
                });
    }

    /**
     * These static forwarders let the anonymous callback reach the instance methods through
     * TalriVanChatExtension.this.
     */
    public static void openAnswerDialog(TalriVanChatExtension extension, @NonNull ChatView chatView) {
        extension.showAnswerDialog(chatView);
    }

    public static void openOtherAnswerDialog(TalriVanChatExtension extension, @NonNull ChatView chatView) {
        extension.showOtherAnswerDialog(chatView);
    }

    public static void openCompareDialog(TalriVanChatExtension extension, @NonNull ChatView chatView, ChatTalriVanCompareData data) {
        extension.showCompareDialog(chatView, data);
    }

    public final void openTalriVanAnswerPage(ChatView chatView, Dialog dialog, View view) {
        // Logs the click with the partner id, then starts the answer activity from mContext
        // without extras. The dialog is the sheet created by showAnswerDialog.
        EventTracker.trackPageWithParam(chatView.getActivity(), "answer_talrivan_click", "candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        // 跳转答题页面
        mContext.startActivity(new Intent(mContext, TalriVanAnswerActivity.class));
        dialog.dismiss();
    }

    /**
     * The view argument is unused; it is passed only because the click lambda hands it over.
     */
    public static void dismissAnswerDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * map is the tracking payload built in showCompareDialog: the score, the common question count
     * and the friend id.
     */
    public final void openTalriVanComparePage(ChatView chatView, Map<String, Object> map, Dialog dialog, View view) {
        EventTracker.trackPageWithParams(chatView.getActivity(), "view_talrivan_click", map);
        // 跳转对比页
        Intent intent = new Intent(mContext, TalriVanCompareActivity.class);
        // The compare activity receives the partner id as a long under USER_ID.
        intent.putExtra("USER_ID", Long.parseLong(chatView.getChatInfo().getId()));
        mContext.startActivity(intent);

        dialog.dismiss();
    }

    public final void sendTalriVanCompareCard(ChatView chatView, ChatTalriVanCompareData data, Dialog dialog, View view) {
        EventTracker.trackPageWithParam(chatView.getActivity(), "send_talrivan_click", "candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        // Copies the four display fields from the compare data into the card. senderName is filled
        // in later by sendCustomMessage.
        SocialTalriVanMessage tuiTalriVanCardMessage = new SocialTalriVanMessage();
        tuiTalriVanCardMessage.talriVanScore = data.mTalrivanScore;
        tuiTalriVanCardMessage.commonAnswerCnt = data.mCommonAnsweredCount;
        tuiTalriVanCardMessage.desc = data.mDesc;
        tuiTalriVanCardMessage.boldDesc = data.mBoldDesc;

        sendCustomMessage(chatView, tuiTalriVanCardMessage);

        dialog.dismiss();
    }

    public static void dismissCompareDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    public final void sendInviteAnswerCard(ChatView chatView, String nickname, Dialog dialog, View view) {
        EventTracker.trackPageWithParam(chatView.getActivity(), "invite_answer_click", "candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        // The invite card sets zero common answers and leaves talriVanScore at its default. The
        // nickname begins desc and is the whole of boldDesc.
        SocialTalriVanMessage card = new SocialTalriVanMessage();
        card.commonAnswerCnt = 0;
        card.desc = nickname + " 还没有答题哦，快喊Ta答题吧～";
        card.boldDesc = nickname;

        sendCustomMessage(chatView, card);

        dialog.dismiss();
    }

    public static void dismissOtherAnswerDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final void sendCustomMessage(ChatView chatView, SocialTalriVanMessage tuiTalriVanCardMessage) {
        // Shared send path for both card kinds. It changes the passed message by setting
        // senderName from CurrentUser before serializing it.
        tuiTalriVanCardMessage.senderName = CurrentUser.getUserSign();
        Gson gson = new Gson();
        String msgStr = gson.toJson(tuiTalriVanCardMessage);
        // The JSON goes out as a custom message; the literal is passed both as text and as its
        // default-charset bytes.
        chatView.sendMessage(
                ChatMessageBuilder.buildCustomMessage(msgStr, "心有灵犀", "心有灵犀".getBytes()),
                true
        );
    }


    public final void showAnswerDialog(ChatView chatView) {
        // Answer prompt sheet: the close button only dismisses it, and the send button opens the
        // answer page.
        Dialog dialog = DialogUtil.showBottomSheet(mContext, R.layout.chat_ling_xi_dialog_i_answer);
        dialog.findViewById(R.id.close_btn)
                .setOnClickListener(view ->
                        dismissAnswerDialog(dialog, view));
        dialog.findViewById(R.id.send_btn)
                .setOnClickListener(view ->
                        openTalriVanAnswerPage(chatView, dialog, view));
    }

    @SuppressLint("SetTextI18n")
    public final void showCompareDialog(ChatView chatView, @NonNull ChatTalriVanCompareData data) {
        // The lambdas below capture data and the map, so the send click uses the same values the
        // sheet displays.
        Dialog dialog = DialogUtil.showBottomSheet(mContext, R.layout.chat_ling_xi_dialog);
        TextView talriVanScoreTv = dialog.findViewById(R.id.ling_xi_score_tv);
        TextView answerCntTv = dialog.findViewById(R.id.answer_cnt_tv);
        TextView descTv = dialog.findViewById(R.id.desc_tv);
        // The score is shown with a percent sign, so a score of 80 becomes "80%". The count is
        // shown as plain digits.
        talriVanScoreTv.setText(data.mTalrivanScore + "%");
        answerCntTv.setText(String.valueOf(data.mCommonAnsweredCount));
        descTv.setText(StringUtil.highlightBold(data.mDesc, data.mBoldDesc));

        // The tracking map is built once per sheet and reused by the compare click. The friend id
        // is parsed again here, so the chat id must be numeric.
        Map<String, Object> map = new HashMap<>();
        map.put("talrivan_score", data.mTalrivanScore);
        map.put("common_question_num", data.mCommonAnsweredCount);
        map.put("candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));

        dialog.findViewById(R.id.close_btn)
                .setOnClickListener(view ->
                        dismissCompareDialog(dialog, view));
        dialog.findViewById(R.id.compare_ling_xi)
                .setOnClickListener(view ->
                        openTalriVanComparePage(chatView, map, dialog, view));
        dialog.findViewById(R.id.send_btn)
                .setOnClickListener(view ->
                        sendTalriVanCompareCard(chatView, data, dialog, view));
    }

    public final void showOtherAnswerDialog(ChatView chatView) {
        Dialog dialog = DialogUtil.showBottomSheet(mContext, R.layout.chat_ling_xi_dialog_other_answer);

        // The chat name is read once and used for both the label and the invite card text.
        String name = chatView.getChatInfo().getChatName();
        TextView nameTv = dialog.findViewById(R.id.name_tv);
        nameTv.setText(name);

        dialog.findViewById(R.id.close_btn)
                .setOnClickListener(view ->
                        dismissOtherAnswerDialog(dialog, view));
        dialog.findViewById(R.id.send_btn)
                .setOnClickListener(view ->
                        sendInviteAnswerCard(chatView, name, dialog, view));
    }
}
