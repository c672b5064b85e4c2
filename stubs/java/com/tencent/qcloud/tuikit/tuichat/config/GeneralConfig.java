// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.config;

/** Chat input options: which built-in "more" actions are offered and their icons (0 = the kit's own). */
public class GeneralConfig {
    private boolean enableRecordVideo = true;
    private boolean enableFile = true;
    private boolean enableTakePhoto = true;
    private boolean enablePopMenuEmojiReactAction = true;
    private int customAlbumIcon;
    private int customPhotoIcon;
    private int customVideoIcon;
    private int customExchangeAlbumIcon;

    public boolean isEnableRecordVideo() {
        return enableRecordVideo;
    }

    public void setEnableRecordVideo(boolean enable) {
        this.enableRecordVideo = enable;
    }

    public boolean isEnableFile() {
        return enableFile;
    }

    public void setEnableFile(boolean enable) {
        this.enableFile = enable;
    }

    public boolean isEnableTakePhoto() {
        return enableTakePhoto;
    }

    public void setEnableTakePhoto(boolean enable) {
        this.enableTakePhoto = enable;
    }

    public boolean isEnablePopMenuEmojiReactAction() {
        return enablePopMenuEmojiReactAction;
    }

    public void setEnablePopMenuEmojiReactAction(boolean enable) {
        this.enablePopMenuEmojiReactAction = enable;
    }

    public int getCustomAlbumIcon() {
        return customAlbumIcon;
    }

    public void setCustomAlbumIcon(int resId) {
        this.customAlbumIcon = resId;
    }

    public int getCustomPhotoIcon() {
        return customPhotoIcon;
    }

    public void setCustomPhotoIcon(int resId) {
        this.customPhotoIcon = resId;
    }

    public int getCustomVideoIcon() {
        return customVideoIcon;
    }

    public void setCustomVideoIcon(int resId) {
        this.customVideoIcon = resId;
    }

    public int getCustomExchangeAlbumIcon() {
        return customExchangeAlbumIcon;
    }

    public void setCustomExchangeAlbumIcon(int resId) {
        this.customExchangeAlbumIcon = resId;
    }
}
