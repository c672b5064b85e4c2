/*
 * Defers share setup: ShareHelper.init is posted to run when the main thread is idle, with a delay
 * of 60000000.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meldenex.social.util.MainThreadPoster;

import share.ShareHelper;

public class SchedulerInitJob implements InitJob {

    @Override
    public void init(@NonNull Context context) {
        MainThreadPoster.postDelayedWhenIdle(ShareHelper::init, 60000000);
    }
}
