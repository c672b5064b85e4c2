package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for the NetEase quick-login click listener (SDK not served): told which kind of element
 * was clicked and its position.
 */
public interface ClickEventListener {

    void onClick(int viewType, int code);
}
