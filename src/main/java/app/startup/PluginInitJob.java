/*
 * Starts the quick-login helper during app initialization, without using the given context.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import app.login2.YiDunLoginUtil;

public class PluginInitJob implements InitJob {

    @Override
    public void init(@NonNull Context context) {
        YiDunLoginUtil.initQuickLogin();
    }
}
