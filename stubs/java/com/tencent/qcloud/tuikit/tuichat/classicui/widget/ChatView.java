// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.im.QuestionMessage;
import com.meldenex.social.im.SocialChatConfig;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.ReplyPreviewBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.setting.ChatLayoutSetting;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.interfaces.ChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A one-to-one chat (R.layout.chat_layout): title bar, top areas, message list, input. setChatInfo
 * starts it: the input's actions are set up (createChatLayoutSetting) and the presenter loads the
 * messages. Message touches go to TUIChatConfigs' chat event listeners first; a long press nobody
 * handled opens a menu (copy, add an image to the user's faces through the app's chat bridge,
 * quote, delete).
 */
public class ChatView extends LinearLayout {
    /** Told after a message of this chat was sent. */
    public interface OnMsgSendListener {
        void onSendMessageSuccess(TUIMessageBean message);
    }

    public RecyclerView mMessageRecyclerView;
    /** An AI-suggested reply the user took, and its style; the app reports them with the next text sent. */
    public String mRecommendContent;
    public String mStyle;

    protected ChatInfo mChatInfo;
    protected InputView mInputView;
    protected MessageAdapter mAdapter;
    protected TitleBarLayout mTitleBar;
    protected View mTopLine;
    protected FrameLayout mTopExtensionLayout;
    protected FrameLayout mCustomView;

    private final List<OnMsgSendListener> sendListeners = new CopyOnWriteArrayList<>();
    private C2CChatPresenter presenter;
    private Fragment fragment;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_layout, this, true);
        initViews();
    }

    public void initViews() {
        mTitleBar = findViewById(R.id.chat_title_bar);
        mTopLine = findViewById(R.id.chat_top_line);
        mTopExtensionLayout = findViewById(R.id.chat_top_extension_layout);
        mCustomView = findViewById(R.id.chat_custom_view);
        mInputView = findViewById(R.id.chat_input_layout);
        mMessageRecyclerView = findViewById(R.id.chat_message_layout);
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mMessageRecyclerView.setItemAnimator(new CustomItemAnimator());
        mAdapter = new MessageAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onMessageClick(View view, TUIMessageBean messageBean) {
                ChatEventListener l = TUIChatConfigs.getChatEventConfig().getChatEventListener();
                if (l == null || !l.onMessageClicked(view, messageBean)) {
                    mInputView.onEmptyClick();
                }
            }

            @Override
            public void onMessageLongClick(View view, TUIMessageBean messageBean) {
                ChatEventListener l = TUIChatConfigs.getChatEventConfig().getChatEventListener();
                if (l == null || !l.onMessageLongClicked(view, messageBean)) {
                    showMessageMenu(view, messageBean);
                }
            }

            @Override
            public void onUserIconClick(View view, TUIMessageBean messageBean) {
                ChatEventListener l = TUIChatConfigs.getChatEventConfig().getChatEventListener();
                if (l != null) {
                    l.onUserIconClicked(view, messageBean);
                }
            }

            @Override
            public void onUserIconLongClick(View view, TUIMessageBean messageBean) {
                ChatEventListener l = TUIChatConfigs.getChatEventConfig().getChatEventListener();
                if (l != null) {
                    l.onUserIconLongClicked(view, messageBean);
                }
            }
        });
        mMessageRecyclerView.setAdapter(mAdapter);
        mInputView.setMessageHandler(message -> sendMessage(message, false));
    }

    /** The page this view is on: the album picker reports there, and message holders find it in the adapter. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        mAdapter.fragment = fragment;
        mInputView.setFragment(fragment);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setPresenter(C2CChatPresenter presenter) {
        this.presenter = presenter;
        presenter.setAdapter(mAdapter);
        presenter.setMessageRecyclerView(mMessageRecyclerView);
    }

    /** Shows this chat: title, input actions, then its messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mInputView.setChatInfo(chatInfo);
        if (chatInfo == null) {
            return;
        }
        mTitleBar.setTitle(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName(),
                ITitleBarLayout.Position.MIDDLE);
        createChatLayoutSetting().customizeInputMoreExtension(this);
        if (presenter != null) {
            presenter.setChatInfo(chatInfo);
            presenter.start();
        }
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public ChatLayoutSetting createChatLayoutSetting() {
        return new ChatLayoutSetting(getContext());
    }

    public InputView getInputLayout() {
        return mInputView;
    }

    public RecyclerView getMessageLayout() {
        return mMessageRecyclerView;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public View getTopLine() {
        return mTopLine;
    }

    /** An area above the messages for the app's views (hidden while empty). */
    public FrameLayout getTopExtensionLayout() {
        return mTopExtensionLayout;
    }

    /** A second area above the messages for the app's views (hidden while empty). */
    public FrameLayout getCustomView() {
        return mCustomView;
    }

    /** Sends message in this chat. sendStateMessage: the message only carries a state, not content. */
    public void sendMessage(TUIMessageBean message, boolean sendStateMessage) {
        sendMessage(message, sendStateMessage, null);
    }

    /**
     * Sends message in this chat; callback (may be null) gets the result. Success is also passed to
     * sendMessageSuccess; a failure goes to showSendMessageErrorToast when there is no callback.
     */
    public void sendMessage(TUIMessageBean message, boolean sendStateMessage, IUIKitCallback<TUIMessageBean> callback) {
        if (presenter == null || message == null) {
            return;
        }
        presenter.sendMessage(message, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean data) {
                sendMessageSuccess(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(module, errCode, errMsg);
                } else {
                    showSendMessageErrorToast(module, errCode, errMsg);
                }
            }
        });
    }

    public void sendMessageSuccess(TUIMessageBean message) {
        for (OnMsgSendListener l : sendListeners) {
            l.onSendMessageSuccess(message);
        }
    }

    public void showSendMessageErrorToast(String module, int errCode, String errMsg) {
        ToastUtil.toastLongMessage(getContext().getString(R.string.chat_send_failed, errCode + " " + errMsg));
    }

    public void addOnMsgSendListener(OnMsgSendListener listener) {
        if (listener != null && !sendListeners.contains(listener)) {
            sendListeners.add(listener);
        }
    }

    public void removemSendListeners(OnMsgSendListener listener) {
        sendListeners.remove(listener);
    }

    /** Quotes the message in the input (a question of the app as its head and question): the next text sent goes with it. */
    public void quoteMessage(TUIMessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        ReplyPreviewBean preview = new ReplyPreviewBean();
        preview.originalMessageBean = messageBean;
        preview.messageID = messageBean.getId();
        preview.messageSender = messageBean.getUserDisplayName();
        preview.messageAbstract = messageBean.onGetDisplayString();
        Class<? extends TUIReplyQuoteBean> quoteClass = messageBean.getReplyQuoteBeanClass();
        if (quoteClass != null) {
            try {
                TUIReplyQuoteBean quote = quoteClass.getDeclaredConstructor().newInstance();
                quote.onProcessReplyQuoteBean(messageBean);
                preview.messageAbstract = quote.getDefaultAbstract();
            } catch (ReflectiveOperationException ignored) {
                // the display string stays the abstract
            }
        }
        if (messageBean instanceof QuestionMessage) {
            preview.messageAbstract = ((QuestionMessage) messageBean).getMessageAbstractHead() + ((QuestionMessage) messageBean).getQuestion();
        }
        V2TIMMessage v2 = messageBean.getV2TIMMessage();
        if (v2 != null && v2.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && v2.getCustomElem() != null) {
            preview.businessId = ChatMessageParser.getBusinessId(v2.getCustomElem().getData());
        }
        mInputView.showReplyPreview(preview);
    }

    private void showMessageMenu(View anchor, TUIMessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        // This stub's long-press menu offers at most copy, add face, quote and delete, while
        // TUIKit's message menu also has entries such as recall, forward and multi-select.
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        final int copy = 1;
        final int quote = 2;
        final int delete = 3;
        final int addFace = 4;
        if (messageBean instanceof TextMessageBean) {
            menu.getMenu().add(Menu.NONE, copy, Menu.NONE, R.string.chat_menu_copy);
        }
        if (messageBean instanceof ImageMessageBean) {
            menu.getMenu().add(Menu.NONE, addFace, Menu.NONE, R.string.chat_menu_add_face);
        }
        menu.getMenu().add(Menu.NONE, quote, Menu.NONE, R.string.chat_menu_quote);
        menu.getMenu().add(Menu.NONE, delete, Menu.NONE, R.string.chat_menu_delete);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == addFace) {
                SocialChatConfig.getProvider().handleMessageAction(getContext(), messageBean, mInputView.getFaceAdapter());
            } else if (item.getItemId() == copy) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", ((TextMessageBean) messageBean).getText()));
                }
            } else if (item.getItemId() == quote) {
                quoteMessage(messageBean);
            } else if (item.getItemId() == delete && presenter != null) {
                presenter.deleteMessage(messageBean);
            }
            return true;
        });
        menu.show();
    }
}
