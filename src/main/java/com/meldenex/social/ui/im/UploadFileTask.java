/*
 * Runnable that holds an activity and a picked file and, when run, starts that activity's emoji
 * upload for the file.
 */
package com.meldenex.social.ui.im;

import java.io.File;

public class UploadFileTask implements Runnable {
    public final UploadEmojiActivity activity;
    public final File file;
    public UploadFileTask(UploadEmojiActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        UploadEmojiActivity.uploadFromTask(activity,file);
    }
}
