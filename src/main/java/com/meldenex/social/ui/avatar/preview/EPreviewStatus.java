/*
 * Preview screen modes; ANIM_MAKING starts anime generation in the presenter.
 */
package com.meldenex.social.ui.avatar.preview;

public enum EPreviewStatus {
    // 原图
    SOURCE,
    // 生成动漫形象中
    ANIM_MAKING,
}
