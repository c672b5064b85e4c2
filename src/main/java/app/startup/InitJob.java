/*
 * A startup step; InitJobManager.initJobs calls init on each registered job in list order.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

public interface InitJob {

    void init(@NonNull Context context);

}
