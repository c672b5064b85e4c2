package com.tencent.qcloud.tim.push.config;

/**
 * Stand-in for the TIMPush configuration (SDK not served): holds whether the vendor backup push
 * channels are enabled. No push channel exists behind it.
 */
public class TIMPushConfig {

    private static final TIMPushConfig sInstance = new TIMPushConfig();

    private boolean backupChannelsEnabled;

    public static TIMPushConfig getInstance() {
        return sInstance;
    }

    public void enableBackupChannels(boolean enable) {
        backupChannelsEnabled = enable;
    }
}
