// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animator of the message list: no fade when a row only changes (its send state). */
public class CustomItemAnimator extends DefaultItemAnimator {
    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
