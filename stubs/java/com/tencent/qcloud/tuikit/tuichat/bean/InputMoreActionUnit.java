// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean;

/** One action of the input's "more" panel: icon, name, id, priority (higher comes first) and what a click does. */
public class InputMoreActionUnit {
    private int actionId;
    private int iconResId;
    private String name;
    private int priority;
    private OnActionClickListener onClickListener;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public OnActionClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnActionClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Whether the action shows a red dot. */
    public boolean showRedTips() {
        return false;
    }

    /** What a click on this action does (an inner class: made as action.new ... or action.super()). */
    public abstract class OnActionClickListener {
        public abstract void onClick();
    }
}
