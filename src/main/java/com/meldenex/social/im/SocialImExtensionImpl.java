/*
 * Connects the chat UI kit to this app's services for two features: album-exchange requests
 * between two users, and a per-user collection of custom stickers. For exchanges, a status query
 * decides between a confirm sheet and a "no count left" sheet. Confirming posts the request to the
 * server, and only after that succeeds is a custom IM message sent, through the open chat view or
 * directly through the IM SDK with offline push. Sticker add, move and remove calls hit the emoji
 * service, then update the live custom face group and the copy cached in user preferences under
 * KEY_COLLECT_EMOJI, which getFaceGroup rebuilds the group from.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.ApiCallObserver;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.EmojiRequest;
import com.meldenex.social.net.model.request.FileUrlRequest;
import com.meldenex.social.net.model.request.UserPairRequest;
import com.meldenex.social.net.model.response.AddEmojiResponse;
import com.meldenex.social.net.model.response.CollectEmojiResponse;
import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.net.model.response.ExchangeAlbumStatusData;
import com.meldenex.social.net.model.response.ExchangeAlbumStatusResponse;
import com.meldenex.social.ui.im.SearchEmojiActivity;
import com.meldenex.social.ui.im.UploadEmojiActivity;
import com.meldenex.social.ui.im.chat.SocialC2CChatActivity;
import com.meldenex.social.ui.im.conversation.SocialConversationListAdapter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tuicore.push.OfflinePushExtInfo;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatFragment;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;

import ai.chat.suggest.SocialC2CChatFragment;
import app.analytics.EventTracker;
import app.privacy.PreferenceUtil;
import app.viewmodel.RecommendProfileViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Holds no fields, so each callback works only from its arguments and from global state such as
 * CurrentUser, preferences and FaceManager's custom group.
 */
public class SocialImExtensionImpl implements SocialChatBridge {
    /**
     * Shared log tag for the instance methods and the static exchange helpers below.
     */
    public static final String TAG = "SocialIM";

    /**
     * Builds a new adapter on each call, so nothing is shared between callers.
     */
    @Override
    public ConversationListAdapter getCurrentData() {
        return new SocialConversationListAdapter();
    }

    /**
     * Converts a server sticker item into a ChatFace drawn as a 60dp square with 4dp corners. The
     * display name is the tags joined by "-", so tags ["cat","happy"] give "cat-happy". Null tags
     * give an empty name while the names list stays null.
     */
    public ChatFace toChatFace(@NonNull EmojiItem item) {
        // Sizes are converted at call time, so they follow the current display density.
        final int WIDTH = ViewUtil.dpToPx(60);
        final int HEIGHT = WIDTH;
        final int CORNER = ViewUtil.dpToPx(4);

        ChatFace chatFace = new ChatFace();
        chatFace.setFaceUrl(item.mUrl);
        if (item.mTags != null) {
            chatFace.setFaceName(String.join("-", item.mTags));
        } else {
            chatFace.setFaceName("");
        }
        chatFace.setFaceNames(item.mTags);
        chatFace.setFaceKey(item.mKey);
        chatFace.setWidth(WIDTH);
        chatFace.setHeight(HEIGHT);
        chatFace.setRadius(CORNER);
        return chatFace;
    }

    /**
     * Opens sticker search; the result arrives in the caller's onActivityResult under the given
     * request code.
     */
    @Override
    public void launchActivityForResult(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchEmojiActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an album exchange with userId after checking that the user is logged in and has a
     * non-default avatar; otherwise it only shows a toast. It then queries how many exchanges
     * remain and opens either the exchange sheet or the no-count sheet. A null chatView means no
     * open chat, so the message later goes out through the IM SDK directly.
     */
    @Override
    public void initChatPlugin(@NonNull Context context, @Nullable ChatView chatView, @Nullable FragmentManager fragmentManager, String userId, @Nullable String extraInfo) {
        // With no manager given, the loading UI attaches to the fragment that hosts the chat view;
        // androidx findFragment throws if that view is not inside a fragment.
        if (chatView != null && fragmentManager == null) {
            fragmentManager = FragmentManager.findFragment(chatView).getChildFragmentManager();
        }

        final Context appContext = context;

        UserInfo currentUser = CurrentUser.getCurrentUser();
        // Login is checked before the avatar check below reads currentUser; a missing or default
        // avatar also ends the call after a toast.
        if (!CurrentUser.isLoggedIn()) {
            ToastUtil2.showText(appContext.getString(R.string.social_login_first));
            return;
        }

        //头像状态
        if (currentUser.getRawAvatar() == null || currentUser.isDefaultAvatar()) {
            ToastUtil2.showText(appContext.getString(R.string.social_set_avatar_first));
            return;
        }

        // The request pairs the current user as sender with userId as receiver; the same object
        // later drives both the server request and the message recipient.
        String myId = String.valueOf(CurrentUser.getUserId());
        Log.verbose(TAG, "myId:" + myId + " to:" + userId);
        UserPairRequest request = new UserPairRequest(String.valueOf(CurrentUser.getCurrentUser().getUserId()), userId);
        Call<ExchangeAlbumStatusResponse> call = ApiClient.getSocialService().getExchangeAlbumStatus(request);

        // The call runs with a loading indicator on the resolved fragment manager, with no
        // lifecycle passed.
        new CallWithLoading<ExchangeAlbumStatusResponse>(call, fragmentManager).enqueue(null, new ResultCallback<ExchangeAlbumStatusResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog("ExchangeAvatarMessageViewHolder", "exchangeAlbumRequestStatus 失败", t);
                // Errors the server marks for display are shown as an info dialog carrying the
                // server message and stop the flow. Any other failure still opens the exchange
                // sheet with null status, which hides the remaining-count row.
                if (NetErrorUtil.isServerToastError(t)) {
                    DialogUtil.showQuitConfirmDialog(appContext, appContext.getString(R.string.social_please_be_patient), t.getMessage(), null, appContext.getString(R.string.social_get_it), null, null);
                    return;
                }

                //其他错误，仍允许发起相册交换
                openExchangeDialog(appContext, null, chatView, request, extraInfo);
            }

            @Override
            public void onSuccess(@NonNull ExchangeAlbumStatusResponse response) {
                ExchangeAlbumStatusData statusData = response.getData();
                int remainingCount = statusData.mRemainingCount;

                // Only a positive count allows a request: a count of 3 opens the sheet showing
                // "3", while 0 (or a negative value) shows the no-count sheet instead.
                if (remainingCount > 0) {
                    openExchangeDialog(appContext, response.getData(), chatView, request, extraInfo);
                    return;
                }

                //无剩余次数，无权限发起相册交换，弹出窗口提示
                showNoCountExchangeDialog(appContext, statusData);
            }
        });
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Loads the user profile with a loading UI, runs the score check on it, and then starts the
     * exchange flow for the chat partner as the check's pending action. A load failure only shows
     * a toast, and cancel does nothing.
     */
    @Override
    public void attachChatView(ChatView pageView) {
        pageView.getActivity();

        DataLoadHelper.LoadCallback<UserProfile> callback = new DataLoadHelper.LoadCallback<UserProfile>() {
            @Override
            public void onSuccess(@NonNull UserProfile data, boolean fromCache) {
                // The lambda runs only if CheckScorePresenter invokes the pending action, so the
                // exchange flow depends on that check passing.
                CheckScorePresenter.checkScore(data, pageView.getActivity(), new RecommendProfileViewModel.PendingAction(1, "", null, () -> {
                    onOpen(pageView);
                }));
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                ToastUtil2.showRes(R.string.social_load_failed);
            }

            @Override
            public void onCancel() {
            }

            // Passes a null fragment manager so initChatPlugin takes it from the chat view's host
            // fragment, and an empty extraInfo.
            private void onOpen(ChatView pageView) {
                initChatPlugin(pageView.getContext(), pageView, null, pageView.getChatInfo().getId(), "");
            }
        };

        DataLoadHelper<UserProfile, ?> loader = ProfileLoadHelper.getInstance();
        loader.loadWithLoading(pageView.getContext(), true, false, null, callback);
    }

    /**
     * Shows a bottom sheet where the current user agrees to an incoming exchange request from the
     * message's sender. On accept it logs an analytics event and posts the agreement. The sheet
     * closes only when the post succeeds, so after a failure the user can retry from the same
     * sheet.
     */
    @Override
    public void showMessageMenu(@NonNull Context context, @NonNull TUIMessageBean message, @NonNull View anchor) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_album_confirm_dialog, null);

        ImageView avatarImg = (ImageView) dialogView.findViewById(R.id.avatar_img);
        String url = CurrentUser.getRawAvatarUrl();
        Glide.with(context).load(url).into(avatarImg);

        Dialog dialog = DialogUtil.createBottomSheet(context, dialogView);

        dialogView.findViewById(R.id.close_btn).setOnClickListener((v) -> {
            dismissConfirmDialog(dialog, v);
        });

        // The debounced listener stops a quick double tap from sending the agree request twice.
        dialogView.findViewById(R.id.accept_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("candidate_user_id", StringUtil.parseLongSafe(message.getUserId()));
                EventTracker.trackEventWithParams("message_detail_page", "change_album_agree", map);

                // The pair is the reverse of initChatPlugin's: the message sender is "from" and
                // the current user is "to", because this side answers a request.
                Call<BaseResponse> call = ApiClient.getSocialService().agreeExchangeAlbum(new UserPairRequest(message.getUserId(), String.valueOf(CurrentUser.getCurrentUser().getUserId())));
                // The loading indicator is hosted by the fragment containing the anchor view; this
                // throws if the anchor is not inside a fragment.
                FragmentManager fragmentManager = FragmentManager.findFragment(anchor).getChildFragmentManager();

                new CallWithLoading<BaseResponse>(call, fragmentManager).enqueue(null, new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.errorWithCrashLog("ExchangeAvatarMessageViewHolder", "头像交换失败", e);
                        NetErrorUtil.reportError(e, "头像交换失败，请重试");
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse data) {
                        Log.verbose("ExchangeAvatarMessageViewHolder", "头像交换成功");
                        dialog.dismiss();
                    }

                });
            }
        });

        dialog.show();
    }

    /**
     * Despite its name, asks the server to move the sticker to the head of the collection. On
     * success it updates the live group, the cached list and the listener in that order. It does
     * nothing when no custom face group is loaded, so no request goes out.
     */
    @Override
    public void previewFace(Context context, ChatFace chatFace, CustomFaceListener callback) {
        FaceGroup group = FaceManager.getCustomFaceGroup();
        if (group == null) {
            return;
        }

        Call<CollectEmojiResponse> call = ApiClient.getEmojiService().moveEmojiToHead(new EmojiRequest(chatFace.getFaceKey()));
        ResultCallback<CollectEmojiResponse> resultCallback = new ResultCallback<CollectEmojiResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil2.showIconToast(R.drawable.error_icon2, NetErrorUtil.getServerMessage(e, "移动失败，请稍后再试"));
            }

            @Override
            public void onSuccess(@NonNull CollectEmojiResponse collectEmojiResponse) {
                ToastUtil2.showIconToast(R.drawable.common_ico_complete, "移动成功");

                // The live group changes first so the panel updates even if no cached list exists.
                group.moveToHead(chatFace);

                CollectEmojiResponse response = PreferenceUtil.getUserParcelable("KEY_COLLECT_EMOJI", CollectEmojiResponse.class);
                if (response != null && response.getData() != null) {
                    for (EmojiItem it : response.getData()) {
                        if (it == null) {
                            continue;
                        }
                        if (StringUtil.isEqual(it.mKey, chatFace.getFaceKey())) {
                            // The item moves to index 0 of the cached list, so the next
                            // getFaceGroup rebuild starts with it. The break ends the loop
                            // straight after the list is changed, before it is iterated again.
                            response.getData().remove(it);
                            response.getData().add(0, it);

                            PreferenceUtil.putUserParcelable("KEY_COLLECT_EMOJI", response);
                            break;
                        }
                    }
                }

                callback.onCustomFaceMoveToHead(chatFace);
            }
        };

        // For a FragmentActivity the call runs with a loading indicator tied to the activity
        // lifecycle and the method returns. Any other lifecycle owner gets an ApiCallObserver on
        // its lifecycle and then falls through to a plain enqueue, as does a context that is no
        // lifecycle owner.
        if (context instanceof LifecycleOwner) {
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;

                new CallWithLoading<CollectEmojiResponse>(call, activity.getSupportFragmentManager()).enqueue(activity.getLifecycle(), resultCallback);
                return;
            } else {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
                lifecycleOwner.getLifecycle().addObserver(new ApiCallObserver(call));
            }
        }

        // Reached for a lifecycle owner that is not a FragmentActivity and for plain contexts,
        // with no loading indicator.
        call.enqueue(resultCallback);
    }

    @Override
    public void openReportPage(Context context, String src) {
        ActivityUtil.openScheme(context, src, null);
    }

    /**
     * Despite its name, deletes the sticker on the server. On success it removes it from the live
     * group and the cached list, shows a toast and informs the listener. Like previewFace it
     * returns at once when no custom group is loaded and uses the same three-way dispatch by
     * context type.
     */
    @Override
    public void sendFace(Context context, ChatFace chatFace, CustomFaceListener callback) {
        FaceGroup group = FaceManager.getCustomFaceGroup();
        if (group == null) {
            return;
        }

        Call<CollectEmojiResponse> call = ApiClient.getEmojiService().deleteEmoji(new EmojiRequest(chatFace.getFaceKey()));

        ResultCallback<CollectEmojiResponse> resultCallback = new ResultCallback<CollectEmojiResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil2.showIconToast(R.drawable.error_icon2, NetErrorUtil.getServerMessage(e, "删除失败，请稍后再试"));
            }

            @Override
            public void onSuccess(@NonNull CollectEmojiResponse collectEmojiResponse) {
                group.delete(chatFace);

                CollectEmojiResponse response = PreferenceUtil.getUserParcelable("KEY_COLLECT_EMOJI", CollectEmojiResponse.class);
                if (response != null && response.getData() != null) {
                    for (EmojiItem it : response.getData()) {
                        if (it == null) {
                            continue;
                        }
                        if (StringUtil.isEqual(it.mKey, chatFace.getFaceKey())) {
                            // Only the first item with a matching key is removed, and the cache is
                            // saved only when a match exists.
                            response.getData().remove(it);

                            PreferenceUtil.putUserParcelable("KEY_COLLECT_EMOJI", response);
                            break;
                        }
                    }
                }

                ToastUtil2.showIconToast(R.drawable.common_ico_complete, "删除成功");

                callback.onCustomFaceDeleted(chatFace);
            }
        };

        // Same dispatch as previewFace: a loading indicator for a FragmentActivity, an
        // ApiCallObserver for other lifecycle owners, a plain enqueue otherwise.
        if (context instanceof LifecycleOwner) {
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;

                new CallWithLoading<CollectEmojiResponse>(call, activity.getSupportFragmentManager()).enqueue(activity.getLifecycle(), resultCallback);
                return;
            } else {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
                lifecycleOwner.getLifecycle().addObserver(new ApiCallObserver(call));
            }
        }

        call.enqueue(resultCallback);
    }

    /**
     * Adds the image from an image message to the sticker collection. Only ImageMessageBean
     * messages with a non-blank first image URL go to the server; anything else returns silently,
     * as does a missing custom group.
     */
    @Override
    public void handleMessageAction(Context context, TUIMessageBean message, CustomFaceListener callback) {
        FaceGroup group = FaceManager.getCustomFaceGroup();
        if (group == null) {
            return;
        }

        String imageUrl = null;
        if (message instanceof ImageMessageBean) {
            // Only the first entry of the SDK image list is used, and null entries or an empty
            // list leave the URL null.
            List<V2TIMImageElem.V2TIMImage> images = ((ImageMessageBean) message).getV2TIMMessage().getImageElem().getImageList();
            if (images != null && !images.isEmpty() && images.get(0) != null) {
                imageUrl = images.get(0).getUrl();
            }
        }
        if (StringUtil.isBlank(imageUrl)) {
            return;
        }

        Call<AddEmojiResponse> call = ApiClient.getEmojiService().addEmoji(new FileUrlRequest(imageUrl));

        ResultCallback<AddEmojiResponse> resultCallback = new ResultCallback<AddEmojiResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil2.showIconToast(R.drawable.error_icon2, NetErrorUtil.getServerMessage(e, "添加失败，请稍后再试"));
            }

            @Override
            public void onSuccess(@NonNull AddEmojiResponse addEmojiResponse) {
                // The server's item becomes a face added under its key and moved to the head of
                // the live group.
                ChatFace chatFace = toChatFace(addEmojiResponse.getData());
                group.addFace(chatFace.getFaceKey(), chatFace);
                group.moveToHead(chatFace);

                CollectEmojiResponse collectEmojiResponse = PreferenceUtil.getUserParcelable("KEY_COLLECT_EMOJI", CollectEmojiResponse.class);
                // With no cached collection yet, a new one is created so the first added sticker
                // is still saved; an existing one gets the new item appended before the save
                // below.
                if (collectEmojiResponse != null) {
                    collectEmojiResponse.getList().add(addEmojiResponse.getData());
                } else {
                    collectEmojiResponse = new CollectEmojiResponse();
                    collectEmojiResponse.getList().add(addEmojiResponse.getData());
                }

                PreferenceUtil.putUserParcelable("KEY_COLLECT_EMOJI", collectEmojiResponse);

                ToastUtil2.showIconToast(R.drawable.common_ico_complete, "添加成功");

                callback.onCustomFaceAdded(chatFace);
            }
        };

        if (context instanceof LifecycleOwner) {
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;

                new CallWithLoading<AddEmojiResponse>(call, activity.getSupportFragmentManager()).enqueue(activity.getLifecycle(), resultCallback);
                return;
            } else {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
                lifecycleOwner.getLifecycle().addObserver(new ApiCallObserver(call));
            }
        }

        call.enqueue(resultCallback);
    }

    @Override
    public void reportEvent(String name, String target, Map<String, Object> params) {
        EventTracker.trackEventWithParams(name, target, params);
    }

    /**
     * Shows a confirm dialog with the delete-message strings; done runs only on the right-hand
     * confirm button, and cancel has no action.
     */
    @Override
    public void requireLogin(@NonNull Context context, Runnable done) {

        int title = R.string.delete_message;
        int subTitle = R.string.delete_message_content;
        int leftText = R.string.social_cancel;
        int rightText = R.string.confirm;

        DialogUtil.showConfirmDialog(context, title, subTitle, leftText, rightText, null, done);
    }

    /**
     * Builds the payload of the exchange message: localized exchange text plus the current user's
     * raw avatar URL. showExchangeDialog serializes it to JSON.
     */
    @NonNull
    @Override
    public ExchangeAlbumMessage getExchangeAlbum() {
        ExchangeAlbumMessage message = new ExchangeAlbumMessage();
        message.text = SocialApp.getInstance().getString(R.string.social_exchange_album);
        message.url = CurrentUser.getRawAvatarUrl();
        return message;
    }

    /**
     * Runs success at once when the album permission flag is stored for the user. Otherwise it
     * asks first, and only agreeing runs success, through allowAlbumAndRun, which stores the flag
     * so the next call skips the dialog. Declining has no action, so success never runs.
     */
    @Override
    public void checkPermission(Context context, Runnable success) {
        boolean allowed = PreferenceUtil.getUserBoolean("KEY_IM_ALLOW_ALBUM", false);
        if (allowed) {
            success.run();
            return;
        }

        DialogUtil.showConfirmDialog(context, R.string.social_require_album, R.string.social_im_require_album_subtitle, R.string.social_not_agree_now, R.string.social_agree_now, null, () -> allowAlbumAndRun(success));
    }

    /**
     * Gives the kit this app's chat activity class and, below, a new fragment for each call.
     */
    @Override
    public Class<? extends TUIBaseChatActivity> getChatActivityClass() {
        return SocialC2CChatActivity.class;
    }

    @Override
    public TUIC2CChatFragment getChatFragment() {
        return new SocialC2CChatFragment();
    }

    /**
     * Rebuilds the "收藏" sticker group from the collection cached in user preferences, a grid of 5
     * columns by 3 rows, so 15 stickers per page. Items that are null or lack a URL or key are
     * skipped. Each kept sticker is keyed by its key and its image download is started.
     */
    @Override
    public FaceGroup getFaceGroup() {
        FaceGroup customGroup;
        customGroup = new FaceGroup<ChatFace>();
        customGroup.setGroupName("收藏");
        // A fixed group ID, so the custom group is the same group across rebuilds.
        customGroup.setGroupID(99999);
        customGroup.setPageColumnCount(5);
        customGroup.setPageRowCount(3);
        customGroup.setFaceGroupIconUrl(R.drawable.custom_face_group_icon);

        CollectEmojiResponse response = PreferenceUtil.getUserParcelable("KEY_COLLECT_EMOJI", CollectEmojiResponse.class);
        if (response != null && response.getData() != null) {
            ViewUtil.dpToPx(60);
            ViewUtil.dpToPx(4);
            for (EmojiItem it : response.getData()) {
                if (it == null) {
                    continue;
                }
                if (TextUtils.isEmpty(it.mUrl) || TextUtils.isEmpty(it.mKey)) {
                    continue;
                }

                ChatFace chatFace = toChatFace(it);
                customGroup.addFace(it.mKey, chatFace);

                // The download starts for every kept item on each rebuild, with a null callback.
                EmojiInit.downloadEmoji(it.mKey, it.mUrl, null);
            }
        }
        return customGroup;
    }

    /**
     * Opens the upload screen for one sticker at a time (MAX_CNT 1). The listener is set on
     * UploadEmojiActivity through a static setter before the start, so the screen can report its
     * result. Nothing opens when no custom group is loaded.
     */
    @Override
    public void showDialog(Context context, CustomFaceListener resultListener) {
        FaceGroup customGroup = FaceManager.getCustomFaceGroup();
        if (customGroup == null) {
            return;
        }

        int maxCnt = 1;
        UploadEmojiActivity.setCallbackWithTimeout(resultListener);
        Intent intent = new Intent(context, UploadEmojiActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("MAX_CNT", maxCnt);

        context.startActivity(intent);
    }

    /**
     * Shows the confirm sheet for sending an exchange request with the user's avatar and the
     * remaining count. Null status data hides the count row, the case where the status query
     * failed. Confirming logs analytics, builds the custom message and hands it to
     * dispatchExchangeRequest.
     */
    public static void showExchangeDialog(@NonNull Context context, @Nullable ExchangeAlbumStatusData statusData, ChatView chatView, @NonNull UserPairRequest request, @Nullable String extraInfo) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_album_dilaog, null);

        ImageView avatarImg = (ImageView) dialogView.findViewById(R.id.avatar_img);
        String url = CurrentUser.getRawAvatarUrl();
        Glide.with(context).load(url).into(avatarImg);

        if (statusData == null) {
            View container = dialogView.findViewById(R.id.remain_exchange_cnt_tv_group);
            container.setVisibility(View.GONE);
        } else {
            TextView remainCntTv = dialogView.findViewById(R.id.remain_exchange_cnt_tv);
            remainCntTv.setText(String.valueOf(statusData.mRemainingCount));
        }

        Dialog dialog = DialogUtil.createBottomSheet(context, dialogView);

        dialogView.findViewById(R.id.close_btn).setOnClickListener((view) -> {
            dismissExchangeDialog(dialog, view);
        });

        // The debounced click stops a double tap from sending two requests.
        dialogView.findViewById(R.id.accept_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Log.error(TAG, "send exchange album msg");

                // With a chat view the event carries the receiver's ID; without one, and only when
                // the context is an Activity, a page event with extraInfo is logged. Other
                // contexts log nothing.
                if (chatView != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("candidate_user_id", StringUtil.parseLongSafe(request.mToUserId));
                    EventTracker.trackEventWithParams("message_detail_page", "change_album_click", map);
                } else if (context instanceof Activity) {
                    EventTracker.trackPageWithParam((Activity) context, "change_album_click", "extra_info", StringUtil.nullToEmpty(extraInfo));
                }

                // The message comes from the configured provider, which may be this class's
                // getExchangeAlbum. Its JSON is the message data, and its text is the description
                // and the extension bytes.
                Gson gson = new Gson();
                ExchangeAlbumMessage message = SocialChatConfig.getProvider().getExchangeAlbum();
                String json = gson.toJson(message);

                TUIMessageBean mgs = ChatMessageBuilder.buildCustomMessage(json, message.text, message.text.getBytes());
                dispatchExchangeRequest(chatView, mgs, request);

                // The sheet closes right after dispatch, before the server answers, so failures
                // are reported only by toasts.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows that no exchanges are left, with the used count fixed at zero: a total of 5 shows
     * "0/5". Both buttons only close the sheet.
     */
    @SuppressLint("SetTextI18n")
    public static void showNoCountDialog(@NonNull Context context, @NonNull ExchangeAlbumStatusData data) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.exchange_allbum_no_cnt_dialog, null);

        Dialog dialog = DialogUtil.createBottomSheet(context, dialogView);

        dialogView.findViewById(R.id.close_btn).setOnClickListener((view) -> {
            dismissNoCountDialog(dialog, view);
        });

        dialogView.findViewById(R.id.accept_btn).setOnClickListener((view) -> {
            confirmNoCountDialog(dialog, view);
        });

        TextView cntTextView = dialogView.findViewById(R.id.cnt_tv);
        cntTextView.setText("0/" + data.mTotalCount);

        dialog.show();
    }

    /**
     * These wrappers only forward their arguments, to the request sender and the message sender.
     */
    public static void dispatchExchangeRequest(ChatView chatView, TUIMessageBean mgs, UserPairRequest request) {
        sendExchangeRequestMessage(chatView, mgs, request);
    }

    public static void dispatchExchangeMessage(ChatView chatView, TUIMessageBean mgs, UserPairRequest request) {
        sendExchangeMessage(chatView, mgs, request);
    }

    /**
     * Forwards unchanged to showExchangeDialog; statusData may be null here, which hides the count
     * row.
     */
    public static void openExchangeDialog(Context context, ExchangeAlbumStatusData statusData, ChatView chatView, UserPairRequest request, String extraInfo) {
        showExchangeDialog(context, statusData, chatView, request, extraInfo);
    }

    /**
     * Each dismiss helper closes the dialog and ignores the clicked view.
     */
    public static void confirmNoCountDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissConfirmDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissNoCountDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissExchangeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The flag is stored before success runs, so checkPermission skips the dialog from then on
     * even if success throws.
     */
    public static void allowAlbumAndRun(Runnable success) {
        PreferenceUtil.putUserBoolean("KEY_IM_ALLOW_ALBUM", true);
        success.run();
    }

    public static void showNoCountExchangeDialog(Context context, ExchangeAlbumStatusData data) {
        showNoCountDialog(context, data);
    }

    /**
     * Posts the exchange request to the server first; only on success is the chat message sent. A
     * server failure shows an error and sends no message, so the receiver never sees a request the
     * server did not record.
     */
    public static void sendExchangeRequestMessage(ChatView chatView, @NonNull TUIMessageBean mgs, @NonNull UserPairRequest request) {
        Log.error(TAG, "send exchange album msg success");

        Call<BaseResponse> call = ApiClient.getSocialService().sendExchangeAlbumRequest(request);
        call.enqueue(new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Log.errorWithCrashLog(TAG, "send server exchange msg err", e);
                NetErrorUtil.showErrorRes(e, R.string.social_exchange_album_failed);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse data) {
                Log.error(TAG, "send server exchange msg success");
                // The message goes out only after the server has accepted the request.
                dispatchExchangeMessage(chatView, mgs, request);
            }
        });
    }

    /**
     * An open chat view sends the message through the kit, so it appears in that conversation;
     * without one it goes straight through the IM SDK to request.mToUserId.
     */
    public static void sendExchangeMessage(@Nullable ChatView chatView, @NonNull TUIMessageBean message, @NonNull UserPairRequest request) {
        if (chatView != null) {
            sendMessageToChatView(chatView, message);
            return;
        }

        sendOfflinePushMessage(message, request);
    }

    /**
     * Sends through the chat view; the kit's two error callbacks both log the code and show the
     * same failure toast, and success shows the "sent" toast.
     */
    public static void sendMessageToChatView(@NonNull ChatView chatView, @NonNull TUIMessageBean message) {
        chatView.sendMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.error(TAG, "send exchange album msg failed, code:" + errCode + " msg:" + errMsg);
                ToastUtil2.showRes(R.string.social_send_exchange_msg_failed);
            }

            @Override
            public void onSuccess(TUIMessageBean data) {
                Log.error(TAG, "layout.sendMessage success");
                ToastUtil2.showRes(R.string.social_already_send_exchange_msg);
            }

            @Override
            public void onError(int code, String desc, TUIMessageBean data) {
                Log.error(TAG, "send exchange album msg failed2, code:" + code + " msg:" + desc);
                ToastUtil2.showRes(R.string.social_send_exchange_msg_failed);
            }
        });
    }

    /**
     * Sends the custom message to mToUserId through the IM SDK with offline push data, for callers
     * with no open chat view. The push extension names the sender by mFromUserId and the current
     * user's sign. The title, text and the vendor channel and category fields are fixed values.
     */
    public static void sendOfflinePushMessage(@NonNull TUIMessageBean message, @NonNull UserPairRequest request) {
        OfflinePushExtInfo extInfo = new OfflinePushExtInfo();
        extInfo.getBusinessInfo().setSenderId(request.mFromUserId);
        extInfo.getBusinessInfo().setSenderNickName(CurrentUser.getUserSign());

        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setTitle("新消息通知");
        offlinePushInfo.setDesc("收到交换相册请求");
        // The extension is the JSON of the push info, stored as bytes in the push payload.
        offlinePushInfo.setExt(new Gson().toJson(extInfo).getBytes());
        offlinePushInfo.setAndroidOPPOChannelID("zhenda_chat_msg");
        offlinePushInfo.setAndroidHuaWeiCategory("IM");
        offlinePushInfo.setAndroidVIVOCategory("IM");

        // A null group ID makes this a one-to-one message, and false for online-only keeps it for
        // a receiver who is offline; progress updates are ignored.
        V2TIMManager.getMessageManager().sendMessage(message.getV2TIMMessage(), request.mToUserId,
                null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false,
                offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Log.error(TAG, "sendC2CCustomMessage success");
                        ToastUtil2.showRes(R.string.social_already_send_exchange_msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.error(TAG, "sendC2CCustomMessage failed code:" + code + " desc:" + desc);
                        ToastUtil2.showRes(R.string.social_send_exchange_msg_failed);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

}
