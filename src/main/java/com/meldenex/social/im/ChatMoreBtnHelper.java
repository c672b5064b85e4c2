/*
 * Wraps the IM SDK's blacklist calls and keeps a local copy of the blacklisted users, so
 * isInBlackList can answer without a network call. loadBlackList replaces that copy with the
 * server list. addToBlackList2 and removeFromBlackList patch the copy after each successful server
 * call, show a toast for both success and failure, and then forward the outcome to an optional
 * callback. The list is an instance field, so isInBlackList only sees changes made through the
 * same object, such as INSTANCE. openReportPage is a standalone static helper that fires a view
 * intent.
 */
package com.meldenex.social.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatMoreBtnHelper {

    public static final String TAG = "SocialChatMoreBtnHelper";

    public static final ChatMoreBtnHelper INSTANCE = new ChatMoreBtnHelper();

    /**
     * Null until the first successful load or add, and a null list makes isInBlackList report
     * false for every id. loadBlackList assigns the SDK's list object directly.
     */
    public List<V2TIMFriendInfo> blackList;

    public static void openReportPage(Context context, String userId) {
        Uri uri = Uri.parse("social://report?id=" + userId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static ChatMoreBtnHelper getInstance() {
        return INSTANCE;
    }

    public void addToBlackList2(Context context, String userId, V2TIMValueCallback callback) {
        // The async callbacks capture only the application context, so the caller's context is not
        // held while the request is pending.
        Context appContext = context.getApplicationContext();
        V2TIMManager.getFriendshipManager().addToBlackList(Arrays.asList(userId), new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Toast.makeText(appContext, R.string.social_add_to_black_list_success, Toast.LENGTH_SHORT).show();
                // The local entry carries only the user id, which is all isInBlackList compares.
                // The callback receives this entry, not the SDK's operation results.
                V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
                friendInfo.setUserID(userId);
                // Created here when an add succeeds before any load has filled the list.
                if (blackList == null) {
                    blackList = new ArrayList<>();
                }
                blackList.add(friendInfo);
                if (callback != null) {
                    callback.onSuccess(friendInfo);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The message is the localized failure text followed by the SDK description in
                // parentheses, for example "<failed text>(desc)".
                String errorMsg = appContext.getString(R.string.social_add_to_black_list_failed);
                errorMsg += "(" + desc + ")";
                Toast.makeText(appContext, errorMsg, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public void removeFromBlackList(Context context, String userID, V2TIMValueCallback callback) {
        Context appContext = context.getApplicationContext();
        V2TIMManager.getFriendshipManager().deleteFromBlackList(Arrays.asList(userID), new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Toast.makeText(appContext, appContext.getString(R.string.social_delete_from_black_list_success), Toast.LENGTH_SHORT).show();
                // Scans from the end and stops at the first hit, so only the last entry with this
                // id is removed. A null list stays null.
                if (blackList != null) {
                    for (int i = blackList.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(blackList.get(i).getUserID(), userID)) {
                            blackList.remove(i);
                            break;
                        }
                    }
                }
                if (callback != null) {
                    // This path passes the SDK's result list to the callback, while the add path
                    // passes a single friend entry.
                    callback.onSuccess(v2TIMFriendOperationResults);
                }
            }

            @Override
            public void onError(int code, String desc) {
                String errorMsg = appContext.getString(R.string.social_delete_from_black_list_failed);
                errorMsg += "(" + desc + ")";
                Toast.makeText(appContext, errorMsg, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Linear scan using TextUtils.equals, which also treats two null ids as equal.
     */
    public boolean isInBlackList(String userId) {
        if (blackList == null) {
            return false;
        }
        boolean inBlackList = false;
        for (V2TIMFriendInfo friendInfo : blackList) {
            if (TextUtils.equals(friendInfo.getUserID(), userId)) {
                inBlackList = true;
                break;
            }
        }
        return inBlackList;
    }

    public void loadBlackList() {
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
                Log.v(TAG, "getBlackList success");
                // Replaces the local list wholesale, which drops entries added locally before this
                // response arrived. On error the existing list is kept.
                blackList = v2TIMFriendInfoList;
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getBlackList failed. desc:" + desc);
            }
        });
    }
}
