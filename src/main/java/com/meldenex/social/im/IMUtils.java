/*
 * Runs the instant-messaging session for the app's logged-in account. Opening a chat and sending
 * text first read CurrentUser, then log in through TUILogin with that user's IM id and signature.
 * Opening a chat goes from chatWithUser, which may fetch the peer's profile, to
 * loginAndChatWithUser, which packs extras into a carrier Intent, and then to loginAndStartChat,
 * which logs in again and starts SocialC2CChatActivity. loginIM, logoutIM and refreshImSig keep
 * the session in line with the account, and reload the black list and the conversations after a
 * login.
 */
package com.meldenex.social.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.net.model.response.UserInfoResponse;
import com.meldenex.social.ui.im.chat.SocialC2CChatActivity;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class IMUtils {
    public static final String TAG = "IMUtils";

    /**
     * Opens a one-to-one chat. Without a current app user it shows the login toast and stops.
     * Later IM login failures are only logged, so the caller gets no result signal either way.
     */
    public static void chatWithUser(@NonNull Context context, @NonNull String userId, @Nullable String autoMsg,
                                    @Nullable UserProfile userInfo, @Nullable V2TIMMessage locateMessage) {
        Log.r(TAG, "chatWithUser " + userId);
        if (CurrentUser.getCurrentUser() == null) {
            Log.r(TAG, "当前用户未登录");
            ToastUtil2.showToast(R.string.social_please_login_first);
            return;
        }

        // The profile is fetched only when none was passed, there is an automatic message and the
        // context can host the loading dialog. For example, with userInfo null, autoMsg "hi" and
        // an Application context, the fetch is skipped and the chat opens without a USER_INFO
        // extra.
        if (userInfo == null && !TextUtils.isEmpty(autoMsg) && context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // Long.parseLong throws NumberFormatException here when userId is not numeric.
            new CallWithLoading<>(ApiClient.getUserService().getUserProfile(new UserPageRequest2(Long.parseLong(userId))),
                    activity.getSupportFragmentManager())
                    .enqueue(
                            activity.getLifecycle(),
                            new ResultCallback<ProfileUserResponse>() {
                                @Override
                                public void onSuccess(@NonNull ProfileUserResponse userPageResponse) {
                                    // The fetched profile takes the place of the missing one.
                                    chatWithAutoMessage(context, userId, autoMsg, userPageResponse.getData(),
                                            locateMessage);
                                }

                                @Override
                                public void onError(@NonNull Throwable throwable) {
                                    // A failed fetch still opens the chat, with userInfo left
                                    // null.
                                    chatWithAutoMessage(context, userId, autoMsg, userInfo, locateMessage);
                                }
                            });
        } else {
            loginAndChatWithUser(context, userId, autoMsg, userInfo, locateMessage);
        }
    }

    /**
     * Passes the same arguments straight to loginAndChatWithUser.
     */
    public static void chatWithAutoMessage(Context context, String userId, String autoMsg,
                                           UserProfile userInfo, V2TIMMessage locateMessage) {
        loginAndChatWithUser(context, userId, autoMsg, userInfo, locateMessage);
    }

    /**
     * Returns silently when no app user is present, without the toast that chatWithUser shows.
     * After a successful IM login it collects the optional extras into an Intent that only carries
     * extras, then passes it on.
     */
    public static void loginAndChatWithUser(@NonNull Context context, @NonNull String userId, @Nullable String autoMsg,
                                            @Nullable UserProfile userInfo, @Nullable V2TIMMessage locateMessage) {
        UserInfo currentUser = CurrentUser.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        TUILogin.login(SocialApp.getApp(), 1600051152, currentUser.getImUserId(),
                currentUser.getImUserSig(), new TUICallback() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "im login success");
                        Intent intent = new Intent();
                        // autoSendMsg is put even when autoMsg is null. The other two extras are
                        // added only when present.
                        intent.putExtra("autoSendMsg", autoMsg);
                        if (locateMessage != null) {
                            intent.putExtra("locateMessage", locateMessage);
                        }
                        if (userInfo != null) {
                            intent.putExtra("USER_INFO", userInfo);
                        }

                        // loginAndStartChat runs its own TUILogin.login before starting the chat
                        // screen, so the screen opens only after both logins succeed.
                        loginAndStartChat(context, userId, intent);
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        Log.e(TAG, "im login error. code:" + code + " desc:" + desc);
                    }
                });
    }

    /**
     * Starts SocialC2CChatActivity for userId once the IM login succeeds, and copies any extras of
     * argsIntent into the launch intent.
     */
    public static void loginAndStartChat(@NonNull Context context, @NonNull String userId, @Nullable Intent argsIntent) {
        UserInfo currentUser = CurrentUser.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        TUILogin.login(SocialApp.getApp(), 1600051152, currentUser.getImUserId(),
                currentUser.getImUserSig(), new TUICallback() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "im login success");
                        Intent intent = new Intent(context, SocialC2CChatActivity.class);
                        intent.putExtra("chatId", userId);
                        if (argsIntent != null) {
                            // These extras are merged after chatId, so a chatId in argsIntent
                            // would replace userId. chatType is written afterwards and always ends
                            // as 1.
                            intent.putExtras(argsIntent);
                        }
                        // 1: C2C chat
                        intent.putExtra("chatType", 1);
                        // Starting an activity from a non-Activity context, such as the
                        // application context, requires FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        Log.e(TAG, "im login error. code:" + code + " desc:" + desc);
                    }
                });
    }

    /**
     * Sends a C2C text to userId and reports through callback. When no app user is present, only
     * the toast is shown and callback is never called.
     */
    public static void sendTextToUser(String userId, String text, @NonNull V2TIMValueCallback<V2TIMMessage> callback) {
        Log.r(TAG, "sendMsgToUser " + userId);
        UserInfo currentUser = CurrentUser.getCurrentUser();
        if (currentUser == null) {
            Log.r(TAG, "当前用户未登录");
            ToastUtil2.showToast(R.string.social_please_login_first);
            return;
        }

        // Logs in first only when TUILogin reports no logged-in user. Otherwise the existing
        // session sends at once.
        if (!TUILogin.isUserLogined()) {
            TUILogin.login(SocialApp.getApp(), 1600051152, currentUser.getImUserId(),
                    currentUser.getImUserSig(), new TUICallback() {
                        @Override
                        public void onSuccess() {
                            Log.r(TAG, "im login success");
                            V2TIMManager.getInstance().sendC2CTextMessage(text, userId, callback);
                        }

                        @Override
                        public void onError(final int code, final String desc) {
                            Log.e(TAG, "im login error. code:" + code + " desc:" + desc);
                            // A failed login reaches callback as code -1, and the send is not
                            // attempted.
                            callback.onError(-1, "IM 登录失败");
                        }
                    });
        } else {
            V2TIMManager.getInstance().sendC2CTextMessage(text, userId, callback);
        }
    }

    /**
     * With no app user this logs IM out instead. Otherwise it logs in and, on success, reloads
     * ChatMoreBtnHelper's black list and refreshes UnreadMsgHelper's conversations.
     */
    public static void loginIM() {
        UserInfo currentUser = CurrentUser.getCurrentUser();
        if (currentUser == null) {
            Log.r(TAG, "当前用户未登录, im logout");
            logoutIM(); // 顺带 logout IM
            return;
        }

        TUILogin.login(SocialApp.getApp(), 1600051152, currentUser.getImUserId(),
                currentUser.getImUserSig(), new TUICallback() {
                    @Override
                    public void onSuccess() {
                        Log.r(TAG, "im login success");
                        ChatMoreBtnHelper.getInstance().loadBlackList();
                        UnreadMsgHelper.getInstance().refreshConversations(null);
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        Log.e(TAG, "im login error. code:" + code + " desc:" + desc);
                    }
                });
    }

    public static void logoutIM() {
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
                Log.r(TAG, "im logout success");
            }

            @Override
            public void onError(final int code, final String desc) {
                Log.e(TAG, "im logout error. code:" + code + " desc:" + desc);
            }
        });
        // This runs right after logout is requested, not inside its callbacks, so the helper is
        // released whatever the logout outcome.
        UnreadMsgHelper.getInstance().release();
    }

    /**
     * Fetches the account info again and logs back into IM only when CurrentUser.updateImUserSig
     * returns true for the new data. A fetch error is only logged.
     */
    public static void refreshImSig() {
        if (!CurrentUser.isLoggedIn()) {
            return;
        }

        ApiClient.getUserService().getUserInfo()
                .enqueue(
                        new ResultCallback<UserInfoResponse>() {
                            @Override
                            public void onSuccess(@NonNull UserInfoResponse body) {
                                Log.r(TAG, "im sig refresh success");
                                if (CurrentUser.updateImUserSig(body.getData())) {
                                    loginIM();
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable throwable) {
                                Log.f(TAG, "im sig refresh error", throwable);
                            }
                        });
    }
}
