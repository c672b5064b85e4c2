/*
 * Extends the TUIKit conversation list page with a filter popup, pin/unpin and delete long-press
 * actions, and two recommendation feeds that reload when the page resumes. initView casts the
 * presenter's adapter to SocialConversationListAdapter and stores it in a field. Filtering,
 * recommendation data and bus-driven refreshes all go through that shared adapter. onViewCreated
 * finds the setting button and filter label in the parent fragment's view, subscribes to BusEvent
 * and posts tab binding, and onDestroyView undoes each of these and cancels pending calls. The
 * needsRecommendReload flag gates the recommended-users request: it runs once, then again only
 * after a failure, an external setter or a tab change resets the flag to true.
 */
package com.meldenex.social.ui.im.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.ImRecommendPelnoVelResponse;
import com.meldenex.social.net.model.response.RecommendData;
import com.meldenex.social.net.model.response.RecommendResponse;
import com.meldenex.social.ui.im.SocialLowPriorityMessageActivity;
import com.meldenex.social.ui.im.SocialOldMessageActivity;
import com.meldenex.social.ui.im.conversation.SocialConversationListAdapter.FilterType;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragment;

import app.analytics.EventTracker;
import app.common.BusEvent;
import app.common.EventBus;
import app.conversation.ConversationRecommendUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.Objects;

import retrofit2.Call;

/**
 * 业务侧会话页（在 TUIKit 默认列表基础上增加过滤扩展）。
 */
public class SocialTUIConversationFragment extends TUIConversationFragment {

    public static final String TAG = "SocialTUIConversationFragment";
    /**
     * Argument key for a Serializable SocialConversationListAdapter.GroupType, read once in
     * initView.
     */
    public static final String GROUP_TYPE_KEY = "GROUP_TYPE";
    /**
     * settingButton and filterTypeView come from the parent fragment's view and stay null when
     * there is no parent view; showPopup anchors on settingButton.
     */
    public View settingButton;
    public TextView filterTypeView;
    public SocialConversationListAdapter adapter;

    public Disposable busSubscription;
    /**
     * Both calls are held so onPause and onDestroyView can cancel them.
     */
    public Call<RecommendResponse> recommendCall;
    public Call<ImRecommendPelnoVelResponse> pelnoVelCall;
    /**
     * Kept so onDestroyView removes exactly the listener that bindTabListener added.
     */
    private TabLayout boundTabLayout;
    private TabSelectionListener tabSelectionListener;
    /**
     * Current filter; showPopup reads it to mark the matching row as selected.
     */
    public FilterType filterType = FilterType.ALL;
    /**
     * Starts true so the first resume fetches recommended users; it is cleared before that request
     * and set back to true on error.
     */
    public boolean needsRecommendReload = true;

    /**
     * Installed as the adapter's filter listener in initView; passes a null popup because no popup
     * is open at that point.
     */
    private void resetFilter() {
        applyFilter(FilterType.ALL, null);
    }

    private void onSettingButtonClick(View view) {
        showPopup();
    }

    /**
     * Called on every onResume. The pelnoVel request is sent each time, while the
     * recommended-users step runs only when needsRecommendReload is true and prefers data from
     * ConversationRecommendUtil over a network call.
     */
    private void loadRecommendations() {
        pelnoVelCall = ApiClient.getFeedService().getImRecommendPelnoVel();
        pelnoVelCall.enqueue(new ResultCallback<ImRecommendPelnoVelResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the existing pelnoVel items stay and only visibility is refreshed;
                // isResumed() is false if the callback arrives after onPause, so recommendations
                // stay hidden then.
                if (adapter != null) {
                    adapter.setShowRecommend(isResumed());
                }
            }

            @Override
            public void onSuccess(@NonNull ImRecommendPelnoVelResponse response) {
                if (adapter == null) return;
                // A missing data object or an empty list is passed as null, which clears the
                // items.
                if (response.getData() != null && CollectionUtils.isNotEmpty(response.getData().list)) {
                    adapter.setPelnoVelItems(response.getData().list);
                } else {
                    adapter.setPelnoVelItems(null);
                }
                if (adapter != null) {
                    adapter.setShowRecommend(isResumed());
                }
            }
        });
        // Checked only after the pelnoVel call is enqueued, so that request is never gated by the
        // flag.
        if (!needsRecommendReload) return;
        // Cleared before any request is made, so a second resume during a pending fetch does not
        // start another one.
        needsRecommendReload = false;

        // A non-null cached result is used instead of the network, and the method returns without
        // enqueuing recommendCall.
        RecommendData cached = ConversationRecommendUtil.consumeCachedData();
        if (cached != null) {
            adapter.setRecommendData(cached.mUsers);
            return;
        }
        recommendCall = ApiClient.getChatGameService().getRecommendUsers();
        recommendCall.enqueue(new ResultCallback<RecommendResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // Restoring the flag lets the next onResume retry the request.
                needsRecommendReload = true;
            }

            @Override
            public void onSuccess(@NonNull RecommendResponse response) {
                if (adapter == null) return;
                // As with pelnoVel, a missing or empty user list is passed on as null.
                if (response.getData() != null && CollectionUtils.isNotEmpty(response.getData().mUsers)) {
                    adapter.setRecommendData(response.getData().mUsers);
                } else {
                    adapter.setRecommendData(null);
                }
            }
        });
    }

    /**
     * Builds a fresh popup on each click and marks the current filter's row as selected with bold
     * text.
     */
    private void showPopup() {
        Log.verbose(TAG, "showPopup");
        LayoutInflater inflater = (LayoutInflater) SocialApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.message_setting_popup, null);
        ViewGroup allGroup = popupView.findViewById(R.id.all_group);
        ViewGroup onlineGroup = popupView.findViewById(R.id.online_group);
        ViewGroup meFirstGroup = popupView.findViewById(R.id.me_first_group);
        ViewGroup unreadGroup = popupView.findViewById(R.id.unread_group);
        switch (filterType) {
            // The default branch covers ALL and any FilterType value without its own case.
            default:
                allGroup.setSelected(true);
                TextView allTv = allGroup.findViewById(R.id.setting_name_all_tv);
                allTv.setTypeface(null, Typeface.BOLD);
                break;
            case ONLINE:
                onlineGroup.setSelected(true);
                TextView onlineTv = onlineGroup.findViewById(R.id.setting_name_online_tv);
                onlineTv.setTypeface(null, Typeface.BOLD);
                break;
            case UNREAD:
                unreadGroup.setSelected(true);
                TextView unreadTv = unreadGroup.findViewById(R.id.setting_name_unread_tv);
                unreadTv.setTypeface(null, Typeface.BOLD);
                break;
            case ME_FIRST:
                meFirstGroup.setSelected(true);
                TextView meFirstTv = meFirstGroup.findViewById(R.id.setting_name_me_first_tv);
                meFirstTv.setTypeface(null, Typeface.BOLD);
                break;
        }
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Measuring first gives popupView a real measured width for the offset below; before it is
        // shown that width would otherwise be 0.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] locations = new int[2];
        settingButton.getLocationOnScreen(locations);
        // 弹窗右边缘与设置按钮右边缘对齐
        int xOffset = locations[0] + settingButton.getWidth() - popupView.getMeasuredWidth();
        // Example: a button at (900, 100) that is 60 wide and 40 tall, with a popup measured 300
        // wide, gives x = 900 + 60 − 300 = 660 and y = 100 + 40 − dpToPx(14).
        int yOffset = locations[1] + settingButton.getHeight() - ViewUtil.dpToPx(14);
        // A failure to show is logged instead of crashing, and the row listeners below are still
        // attached.
        try {
            popupWindow.showAtLocation(settingButton, Gravity.NO_GRAVITY, xOffset, yOffset);
        } catch (Exception e) {
            Log.errorWithCrashLog(TAG, "showBottomPopupWindow", e);
        }

        // Each row goes through applyFilter, which also dismisses this popup.
        allGroup.setOnClickListener(v -> onAllSelected(popupWindow, v));
        onlineGroup.setOnClickListener(v -> onOnlineSelected(popupWindow, v));
        meFirstGroup.setOnClickListener(v -> onMeFirstSelected(popupWindow, v));
        unreadGroup.setOnClickListener(v -> onUnreadSelected(popupWindow, v));
    }

    /**
     * Returns the field directly; it is null until initView runs.
     */
    public static SocialConversationListAdapter adapterOf(SocialTUIConversationFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Static setter used by TabSelectionListener to request a reload on the next resume.
     */
    public static void setNeedsRecommendReload(SocialTUIConversationFragment fragment, boolean needsReload) {
        fragment.needsRecommendReload = needsReload;
    }

    /**
     * pinConversation and unpinConversation differ only in the tracked action_type; both end in
     * the same setTopConversation call.
     */
    public final void unpinConversation(ConversationInfo conversationInfo, int position, Object object) {
        EventTracker.trackPageWithVarargs(getActivity(), "pin_chat_click",
                "candidate_user_id", StringUtil.parseLongSafe(conversationInfo.getId()),
                "action_type", "close"
        );
        setTopConversation(conversationInfo);
    }

    public final void pinConversation(ConversationInfo conversationInfo, int position, Object object) {
        EventTracker.trackPageWithVarargs(getActivity(), "pin_chat_click",
                "candidate_user_id", StringUtil.parseLongSafe(conversationInfo.getId()),
                "action_type", "open"
        );
        setTopConversation(conversationInfo);
    }

    /**
     * Deletion goes through requestDeleteConversation, so it waits for the login check first.
     */
    public final void onDeleteActionClick(ConversationInfo conversationInfo, int position, Object object) {
        requestDeleteConversation(conversationInfo);
    }

    /**
     * Receives every BusEvent on the main thread, through the subscription made in onViewCreated;
     * the throws clause fits the RxJava Consumer signature.
     */
    public final void onRefreshEvent(BusEvent busEvent) throws Throwable {
        if (adapter != null) {
            adapter.reloadSpecialIds();
        }
    }

    /**
     * Looks up tab_layout in the hosting activity, not in this fragment's view; if that view is
     * absent, no listener is bound.
     */
    public final void bindTabListener() {
        Activity activity = requireActivity();
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        if (tabLayout != null) {
            boundTabLayout = tabLayout;
            tabSelectionListener = new TabSelectionListener(this);
            tabLayout.addOnTabSelectedListener(tabSelectionListener);
        }
    }

    /**
     * Tracks the deletion, then removes the conversation through the TUIKit layout.
     */
    public final void removeConversation(ConversationInfo conversationInfo) {
        EventTracker.trackPageWithParam(getActivity(), "msg_box_delete",
                "candidate_user_id", StringUtil.parseLongSafe(conversationInfo.getId())
        );
        mConversationLayout.deleteConversation(conversationInfo);
    }


    /**
     * These four row handlers differ only in the FilterType they pass to applyFilter.
     */
    public final void onUnreadSelected(PopupWindow popupWindow, View button) {
        applyFilter(FilterType.UNREAD, popupWindow);
    }

    public final void onAllSelected(PopupWindow popupWindow, View button) {
        applyFilter(FilterType.ALL, popupWindow);
    }

    public final void onOnlineSelected(PopupWindow popupWindow, View button) {
        applyFilter(FilterType.ONLINE, popupWindow);
    }

    public final void onMeFirstSelected(PopupWindow popupWindow, View button) {
        applyFilter(FilterType.ME_FIRST, popupWindow);
    }

    /**
     * Order matters: dismiss the popup, store the type, push it to the adapter, then update the
     * label and tracking. The adapter here is read from the presenter rather than from the field.
     */
    public final void applyFilter(FilterType type, PopupWindow popupWindow) {
        if (popupWindow != null) popupWindow.dismiss();
        filterType = type;
        SocialConversationListAdapter conversationListAdapter = (SocialConversationListAdapter) presenter.getAdapter();
        conversationListAdapter.setFilterType(filterType);
        if (filterTypeView != null) {
            switch (filterType) {
                // The default case covers ALL: it clears and hides the label.
                default: {
                    EventTracker.trackPage(getActivity(), "all_msg_click");
                    filterTypeView.setText("");
                    filterTypeView.setVisibility(View.GONE);
                    break;
                }
                case ONLINE: {
                    EventTracker.trackPage(getActivity(), "online_users_click");
                    filterTypeView.setText(R.string.social_msg_filter_online);
                    filterTypeView.setVisibility(View.VISIBLE);
                    break;
                }
                case UNREAD: {
                    EventTracker.trackPage(getActivity(), "unread_only_click");
                    filterTypeView.setText(R.string.social_msg_filter_unread);
                    filterTypeView.setVisibility(View.VISIBLE);
                    break;
                }
                // ME_FIRST updates the label but sends no tracking event.
                case ME_FIRST: {
                    filterTypeView.setText(R.string.social_msg_filter_mefirst);
                    filterTypeView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * View.post defers binding until the view is attached, after the current layout pass.
     */
    public final void bindTabsWhenLaidOut(@NonNull View rootView) {
        rootView.post(this::bindTabListener);
    }

    /**
     * Both onError overloads show the same failure toast. The toasts say pin or unpin after
     * info.isTop(), which the presenter flips only on success.
     */
    public final void setTopConversation(ConversationInfo info) {
        presenter.setConversationTop(info, new IUIKitCallback<Void>() {
            @Override
            public void onError(int errorCode, String errorMessage, Void data) {
                super.onError(errorCode, errorMessage, data);
                ToastUtil2.show(info.isTop() ? R.string.social_remove_top_failed : R.string.social_set_top_failed);
            }

            @Override
            public void onError(String module, int errorCode, String errorMessage) {
                super.onError(module, errorCode, errorMessage);
                ToastUtil2.show(info.isTop() ? R.string.social_remove_top_failed : R.string.social_set_top_failed);
            }

            @Override
            public void onSuccess(Void result) {
                // On success isTop() already holds the new state, so true means the conversation
                // has just been pinned.
                ToastUtil2.show(info.isTop() ? R.string.social_set_top_success : R.string.social_remove_top_success);
            }
        });
    }

    /**
     * removeConversation runs only inside the provider's requireLogin callback.
     */
    public final void requestDeleteConversation(ConversationInfo conversationInfo) {
        SocialChatConfig.getProvider().requireLogin(getContext(), () -> {
            removeConversation(conversationInfo);
        });
    }

    @Override
    public void createPopMenuActions(View view, ConversationInfo conversationInfo) {
        // Cleared first so actions do not pile up across repeated long-presses.
        mConversationPopActions.clear();
        // Exactly one of pin or unpin is offered, chosen by the current isTop() state.
        if (conversationInfo.isTop()) {
            addQuitTopAction(conversationInfo);
        } else {
            addTopAction(conversationInfo);
        }
        // The delete action is left out for ids that pass isValidFiveDigitCode.
        if (!SocialMessageConstants.isValidFiveDigitCode(conversationInfo.getId())) {
            addDeleteAction(conversationInfo);
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Sets the field that later lifecycle methods use; the cast requires the presenter to
        // supply a SocialConversationListAdapter.
        adapter = (SocialConversationListAdapter) presenter.getAdapter();
        adapter.setActivity(requireActivity());
        // Failures reading or casting the GROUP_TYPE argument are logged, and setGroupType is then
        // not called.
        try {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.getSerializable(GROUP_TYPE_KEY) != null) {
                adapter.setGroupType((SocialConversationListAdapter.GroupType) Objects.requireNonNull(arguments.getSerializable(GROUP_TYPE_KEY)));
            }
        } catch (Exception e) {
            Log.errorWithCrashLog(TAG, "setGroupType", e);
        }
        adapter.setFilterListener(this::resetFilter);
        // 14 天（秒）
        adapter.setOldThreshold(1209600L);
    }

    @Override
    public void onDestroyView() {
        // Disposing the subscription stops onRefreshEvent from reaching an adapter whose view is
        // gone.
        super.onDestroyView();
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        // Removing the listener keeps the activity's TabLayout from holding onto this fragment.
        if (boundTabLayout != null && tabSelectionListener != null) {
            boundTabLayout.removeOnTabSelectedListener(tabSelectionListener);
        }
        boundTabLayout = null;
        tabSelectionListener = null;
        // Cancelling and nulling both calls stops late callbacks from the network layer.
        if (recommendCall != null) {
            recommendCall.cancel();
            recommendCall = null;
        }
        if (pelnoVelCall != null) {
            pelnoVelCall.cancel();
            pelnoVelCall = null;
        }
    }

    @Override
    public void onItemClicked(ConversationInfo helper) {
        // Every click is tracked before any type check.
        EventTracker.trackPageWithParam(getActivity(), "msg_box_click",
                "candidate_user_id", StringUtil.parseLongSafe(helper.getId())
        );
        // Types 55 and 56 open dedicated activities and return, skipping the default conversation
        // handling.
        if (helper.getType() == 55) {
            EventTracker.trackPage(getActivity(), "history_msg_click");
            startActivity(new Intent(requireActivity(), SocialOldMessageActivity.class));
            return;
        } else if (helper.getType() == 56) {
            EventTracker.trackPage(getActivity(), "fold_msg_click");
            startActivity(new Intent(requireActivity(), SocialLowPriorityMessageActivity.class));
            return;
        }

        super.onItemClicked(helper);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the pelnoVel call is cancelled here; recommendCall keeps running until
        // onDestroyView.
        if (pelnoVelCall != null) {
            pelnoVelCall.cancel();
            pelnoVelCall = null;
        }
        if (adapter != null) {
            // Hidden on pause; the pelnoVel callbacks show it again only while the fragment is
            // resumed.
            adapter.setShowRecommend(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pelnoVel feed refreshes on every resume, and recommended users only when the flag
        // allows.
        loadRecommendations();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a parent view, settingButton and filterTypeView stay null.
        View parentFragmentView = getParentFragment() != null ? getParentFragment().getView() : null;
        if (parentFragmentView != null) {
            settingButton = parentFragmentView.findViewById(R.id.setting_btn);
            // The debounced listener keeps rapid taps from opening several popups.
            ClickUtils.setDebouncedClickListener(settingButton, this::onSettingButtonClick);
            filterTypeView = parentFragmentView.findViewById(R.id.filter_type_tv);
        }
        // The subscription is stored so onDestroyView can dispose it.
        busSubscription = EventBus.getInstance()
                .observeOfType(BusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshEvent);
        bindTabsWhenLaidOut(view);
    }


    public void addDeleteAction(ConversationInfo conversationInfo) {
        PopMenuAction deleteChat = new PopMenuAction();
        deleteChat.setActionClickListener((index, data) -> onDeleteActionClick(conversationInfo, index, data));
        deleteChat.setActionName(getString(R.string.delete_message));
        // Delete carries weight 800, while the pin and unpin actions carry 900.
        deleteChat.setWeight(800);
        mConversationPopActions.add(deleteChat);
    }

    public void addQuitTopAction(ConversationInfo conversationInfo) {
        PopMenuAction quiteTopChat = new PopMenuAction();
        quiteTopChat.setActionClickListener((index, data) -> unpinConversation(conversationInfo, index, data));
        quiteTopChat.setActionName(getString(com.tencent.qcloud.tuikit.tuiconversation.R.string.quit_chat_top));
        quiteTopChat.setWeight(900);
        mConversationPopActions.add(quiteTopChat);
    }

    public void addTopAction(ConversationInfo conversationInfo) {
        PopMenuAction topChat = new PopMenuAction();
        topChat.setActionClickListener((index, data) -> pinConversation(conversationInfo, index, data));
        topChat.setActionName(getString(com.tencent.qcloud.tuikit.tuiconversation.R.string.chat_top));
        topChat.setWeight(900);
        mConversationPopActions.add(topChat);
    }
}
