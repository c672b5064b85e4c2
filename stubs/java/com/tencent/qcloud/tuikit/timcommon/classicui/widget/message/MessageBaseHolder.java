// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.interfaces.ICommonMessageAdapter;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;

/**
 * Holder of one message row that draws the whole row itself: the layout getVariableLayout names
 * is inflated into itemView (a ViewGroup) when the holder is made; layoutViews binds a message.
 */
public abstract class MessageBaseHolder<T extends TUIMessageBean> extends RecyclerView.ViewHolder {
    /** Widest a message's content may be, in px (0 = no limit). */
    public static int sMaxWidth;

    protected ICommonMessageAdapter mAdapter;
    protected T currentMessageBean;

    public MessageBaseHolder(@NonNull View itemView) {
        super(itemView);
        ViewGroup container = getVariableContainer();
        int layout = getVariableLayout();
        if (container != null && layout != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, container, true);
        }
    }

    /** Where the variable layout goes. */
    ViewGroup getVariableContainer() {
        return itemView instanceof ViewGroup ? (ViewGroup) itemView : null;
    }

    public abstract int getVariableLayout();

    public void setAdapter(ICommonMessageAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void layoutViews(T msg, int position) {
        currentMessageBean = msg;
        bindClicks(itemView, msg);
    }

    /** A click on view is reported as a click on the message, a long click as a long click. */
    void bindClicks(View view, T msg) {
        view.setOnClickListener(v -> {
            OnItemClickListener l = listener();
            if (l != null) {
                l.onMessageClick(v, msg);
            }
        });
        view.setOnLongClickListener(v -> {
            OnItemClickListener l = listener();
            if (l != null) {
                l.onMessageLongClick(v, msg);
            }
            return true;
        });
    }

    OnItemClickListener listener() {
        return mAdapter == null ? null : mAdapter.getOnItemClickListener();
    }

    /** The row left the screen: let go of what was bound. */
    public void onRecycled() {
        currentMessageBean = null;
    }
}
