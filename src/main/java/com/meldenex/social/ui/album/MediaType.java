package com.meldenex.social.ui.album;

/**
 * ALL means both IMAGE and VIDEO, not a separate kind.
 */
public enum MediaType {
    IMAGE,  // 仅图片
    VIDEO,  // 仅视频
    ALL     // 图片和视频
}
