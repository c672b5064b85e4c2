/*
 * Customises the long-press menu of a chat list built on the TUIConversation UI kit.
 * createPopMenuActions rebuilds the shared mConversationPopActions list for the pressed item, with
 * a pin or unpin entry plus a delete entry, and each entry's listener captures that conversation.
 * Pin and unpin both go through setTop, which reports the outcome in a toast. Delete removes the
 * conversation only after ActionGuard's confirmation dialog calls back. Filtered conversations get
 * no menu at all.
 */
package com.meldenex.social.ui.message;

import android.view.View;

import com.meldenex.social.R;
import com.meldenex.social.util.ToastUtil2;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragment;

import manager.ActionGuard;
import manager.ConversationFilter;

public class SocialTUIConversationFragment extends TUIConversationFragment {
    @Override
    public void createPopMenuActions(View itemView, ConversationInfo conversationInfo) {
        // The list is shared across presses, so it is cleared first; otherwise entries from
        // earlier items would pile up and keep acting on their old conversation.
        mConversationPopActions.clear();
        if (conversationInfo.isTop()) {
            addQuitTopAction(conversationInfo);
        } else {
            addTopAction(conversationInfo);
        }
        // Delete is added for every conversation, after the pin or unpin entry.
        addDeleteAction(conversationInfo);
    }

    /**
     * The delete entry's listener ignores the id and object it receives and goes to the
     * confirmation step, not straight to removal.
     */
    public void addDeleteAction(final ConversationInfo conversationInfo) {
        PopMenuAction pin = new PopMenuAction();
        pin.setActionClickListener((actionId, object) -> onDeleteAction(conversationInfo, actionId, object));
        pin.setActionName(getString(R.string.delete_message));
        // Pin and unpin entries use weight 900, delete uses 800.
        pin.setWeight(800);
        mConversationPopActions.add(pin);
    }

    /**
     * Unpin entry, offered only when the conversation is already on top; its label comes from the
     * kit's own string resources.
     */
    public void addQuitTopAction(final ConversationInfo conversationInfo) {
        PopMenuAction pin = new PopMenuAction();
        pin.setActionClickListener((actionId, object) -> onQuitTopAction(conversationInfo, actionId, object));
        pin.setActionName(getString(com.tencent.qcloud.tuikit.tuiconversation.R.string.quit_chat_top));
        pin.setWeight(900);
        mConversationPopActions.add(pin);
    }

    public void addTopAction(final ConversationInfo conversationInfo) {
        PopMenuAction pin = new PopMenuAction();
        pin.setActionClickListener((actionId, object) -> onTopAction(conversationInfo, actionId, object));
        pin.setActionName(getString(com.tencent.qcloud.tuikit.tuiconversation.R.string.chat_top));
        pin.setWeight(900);
        mConversationPopActions.add(pin);
    }

    public final void onDeleteAction(ConversationInfo conversationInfo, int actionId, Object object) {
        confirmDelete(conversationInfo);
    }

    /**
     * Unpin and pin share setTop, so the direction of the change is left to the presenter's
     * setConversationTop call on this conversation info.
     */
    public final void onQuitTopAction(ConversationInfo conversationInfo, int actionId, Object object) {
        setTop(conversationInfo);
    }

    public final void onTopAction(ConversationInfo conversationInfo, int actionId, Object object) {
        setTop(conversationInfo);
    }

    /**
     * Only reached through the confirmation dialog's callback in confirmDelete.
     */
    public final void removeConversation(ConversationInfo conversationInfo) {
        mConversationLayout.deleteConversation(conversationInfo);
    }


    @Override
    public void showItemPopMenu(View view, ConversationInfo conversationInfo) {
        // no pop menu for filtered conversations
        if (conversationInfo != null && ConversationFilter.isFiltered(conversationInfo.getId())) {
            return;
        }

        // A null conversation falls through to the base menu.
        super.showItemPopMenu(view, conversationInfo);
    }

    public final void setTop(ConversationInfo info){
        // Both error overloads call super before showing the same failure toast, so either error
        // path gives the user identical feedback; success only shows a toast.
        presenter.setConversationTop(info, new IUIKitCallback<Void>() {
            @Override
            public void onError(int code, String errorMsg, Void result) {
                super.onError(code, errorMsg, result);
                ToastUtil2.show(R.string.social_set_top_failed);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                super.onError(module, errCode, errMsg);
                ToastUtil2.show(R.string.social_set_top_failed);
            }

            @Override
            public void onSuccess(Void data) {
                ToastUtil2.show(R.string.social_set_top_success);
            }
        });
    }

    public final void confirmDelete(ConversationInfo conversationInfo) {
        // Removal is deferred: removeConversation runs only if the dialog invokes the callback, so
        // dismissing it keeps the conversation.
        ActionGuard.getInstance().showConfirmDialog(getContext(), () -> removeConversation(conversationInfo));
    }

}
