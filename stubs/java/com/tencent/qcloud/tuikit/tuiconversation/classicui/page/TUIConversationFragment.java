// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldenex.social.im.SocialChatConfig;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list page. A click on a row opens its chat; a long press shows the pop menu
 * that createPopMenuActions fills (pin or unpin, delete), heavier entries first.
 */
public class TUIConversationFragment extends Fragment {
    protected ConversationLayout mConversationLayout;
    protected ConversationPresenter presenter;
    protected List<PopMenuAction> mConversationPopActions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.conversation_fragment, container, false);
        mConversationLayout = root.findViewById(R.id.conversation_layout);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        presenter.loadConversation();
    }

    public void initView() {
        presenter = new ConversationPresenter();
        ConversationListAdapter adapter = createAdapter();
        adapter.setOnItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo info) {
                onItemClicked(info);
            }

            @Override
            public void onItemLongClick(View view, int position, ConversationInfo info) {
                showItemPopMenu(view, info);
            }
        });
        presenter.setAdapter(adapter);
        mConversationLayout.setPresenter(presenter);
    }

    /** The app's adapter, from its chat bridge (getCurrentData), as the app's variant of this kit did; else the kit's. */
    private static ConversationListAdapter createAdapter() {
        return SocialChatConfig.getProvider() != null ? (ConversationListAdapter) SocialChatConfig.getProvider().getCurrentData() : new ConversationListAdapter();
    }

    /** Opens the chat with the row's user. */
    public void onItemClicked(ConversationInfo conversationInfo) {
        if (conversationInfo == null || conversationInfo.getId() == null || getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), chatActivityClass());
        intent.putExtra("chatId", conversationInfo.getId());
        intent.putExtra("chatName", conversationInfo.getShowName());
        intent.putExtra("chatType", 1);
        startActivity(intent);
    }

    /** The chat page: the app's, from its chat bridge (getChatActivityClass), else the kit's. */
    private static Class<?> chatActivityClass() {
        return SocialChatConfig.getProvider() != null ? SocialChatConfig.getProvider().getChatActivityClass() : TUIC2CChatActivity.class;
    }

    /** Fills mConversationPopActions for the row: pin or unpin, and delete. */
    public void createPopMenuActions(View view, ConversationInfo conversationInfo) {
        mConversationPopActions.clear();
        PopMenuAction top = new PopMenuAction();
        top.setActionName(getString(conversationInfo.isTop() ? R.string.quit_chat_top : R.string.chat_top));
        top.setWeight(900);
        top.setActionClickListener((position, data) -> presenter.setConversationTop((ConversationInfo) data, null));
        mConversationPopActions.add(top);
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName(getString(R.string.conversation_delete));
        delete.setWeight(800);
        delete.setActionClickListener((position, data) -> mConversationLayout.deleteConversation((ConversationInfo) data));
        mConversationPopActions.add(delete);
    }

    public void showItemPopMenu(View view, ConversationInfo conversationInfo) {
        if (view == null || conversationInfo == null) {
            return;
        }
        createPopMenuActions(view, conversationInfo);
        List<PopMenuAction> actions = new ArrayList<>(mConversationPopActions);
        Collections.sort(actions, (a, b) -> Integer.compare(b.getWeight(), a.getWeight()));
        if (actions.isEmpty()) {
            return;
        }
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        for (int i = 0; i < actions.size(); i++) {
            menu.getMenu().add(Menu.NONE, i, i, actions.get(i).getActionName());
        }
        menu.setOnMenuItemClickListener(item -> {
            PopMenuAction action = actions.get(item.getItemId());
            if (action.getActionClickListener() != null) {
                action.getActionClickListener().onActionClick(item.getItemId(), conversationInfo);
            }
            return true;
        });
        menu.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
