// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.config;

/**
 * Chat input options (icons: 0 = the kit's own). Of the built-in "more" actions this kit has only
 * the album; the photo, video and file switches, their icons and the emoji-react switch are kept
 * for the app but change nothing here.
 */
public class GeneralConfig {
    private boolean enableRecordVideo = true;
    private boolean enableFile = true;
    private boolean enableTakePhoto = true;
    private boolean enablePopMenuEmojiReactAction = true;
    private int customAlbumIcon;
    private int customPhotoIcon;
    private int customVideoIcon;
    private int customExchangeAlbumIcon;

    public void setEnableRecordVideo(boolean enable) {
        this.enableRecordVideo = enable;
    }

    public void setEnableFile(boolean enable) {
        this.enableFile = enable;
    }

    public void setEnableTakePhoto(boolean enable) {
        this.enableTakePhoto = enable;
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

    public void setCustomPhotoIcon(int resId) {
        this.customPhotoIcon = resId;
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
