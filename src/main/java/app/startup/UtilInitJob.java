/*
 * Registers the app lifecycle monitor at startup; the given context is not used.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meldenex.social.util.AppLifeCycleMonitor;

public class UtilInitJob implements InitJob {

    @Override
    public void init(@NonNull Context context) {
        AppLifeCycleMonitor.register();
    }
}
