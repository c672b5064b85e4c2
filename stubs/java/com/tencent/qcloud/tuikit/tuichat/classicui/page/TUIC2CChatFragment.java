// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A one-to-one chat: the ChatView in getChatFragmentLayout (the view with id chat_layout, else the
 * first ChatView in it) shows the chat given as argument CHAT_INFO.
 */
public class TUIC2CChatFragment extends Fragment {
    public static final String CHAT_INFO = "chatInfo";

    protected ChatView chatView;
    protected ChatInfo chatInfo;
    protected TitleBarLayout titleBar;
    protected C2CChatPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable(CHAT_INFO) instanceof ChatInfo) {
            chatInfo = (ChatInfo) args.getSerializable(CHAT_INFO);
        }
    }

    public int getChatFragmentLayout() {
        return R.layout.chat_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getChatFragmentLayout(), container, false);
        View found = root.findViewById(R.id.chat_layout);
        chatView = found instanceof ChatView ? (ChatView) found : findChatView(root);
        return root;
    }

    private static ChatView findChatView(View view) {
        if (view instanceof ChatView) {
            return (ChatView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ChatView found = findChatView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
        if (chatView == null) {
            return;
        }
        chatView.setFragment(this);
        titleBar = chatView.getTitleBar();
        titleBar.getLeftIcon().setOnClickListener(v -> requireActivity().onBackPressed());
        titleBar.getRightIcon().setOnClickListener(v -> {
            if (getActivity() instanceof TUIBaseChatActivity) {
                ((TUIBaseChatActivity) getActivity()).onMoreBtnClicked(v);
            }
        });
        presenter = new C2CChatPresenter();
        chatView.setPresenter(presenter);
        chatView.setChatInfo(chatInfo);
        initOnlineStatus();
    }

    /** Shows in the title whether the other user is online. */
    public void initOnlineStatus() {
        if (chatInfo == null) {
            return;
        }
        V2TIMManager.getInstance().getUserStatus(Collections.singletonList(chatInfo.getId()),
                new V2TIMValueCallback<List<V2TIMUserStatus>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserStatus> statuses) {
                        if (titleBar == null || statuses.isEmpty()) {
                            return;
                        }
                        boolean online = statuses.get(0).getStatusType() == V2TIMUserStatus.V2TIM_USER_STATUS_ONLINE;
                        String name = TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName();
                        titleBar.setTitle(online ? name + getString(R.string.chat_online_suffix) : name, ITitleBarLayout.Position.MIDDLE);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    public ChatView getChatView() {
        return chatView;
    }

    public C2CChatPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.stop();
        }
    }

    /** Photos picked in the album action are sent. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != InputView.REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK || data == null || chatView == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        chatView.getInputLayout().sendPhotoVideoMessage(uris);
    }
}
