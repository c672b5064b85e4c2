/*
 * Listens for a broadcast whose action is derived from the app's package name, and forwards the
 * first non-empty "data" extra as a click id to the IClickIdReceiver given at construction.
 * register and unregister share the stickyReceiver field under the instance lock. A receiver
 * exists only between a register call and either unregister or its first successful delivery.
 */
package app.convert.clickid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.IClickIdReceiver;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;

/**
 * 负责注册及反注册点击事件广播接受者
 */
public class ClickIdBroadcastRegistrar {
    public static final String TAG = "Convert:StickyBroadcast";

    public final Context context;

    public final IClickIdReceiver clickIdReceiver;

    public ClickIdReceiver stickyReceiver;

    public ClickIdBroadcastRegistrar(Context context, IClickIdReceiver clickIdReceiver) {
        // Keeps the application context, so registration outlives any Activity passed in and
        // unregister uses the same context that register used.
        this.context = context.getApplicationContext();
        this.clickIdReceiver = clickIdReceiver;
    }

    public void register() {
        synchronized (this) {
            if (stickyReceiver != null) {
                return;
            }
            try {
                stickyReceiver = new ClickIdReceiver();
                IntentFilter intentFilter = new IntentFilter();
                // EncryptionTools turns the package name into the action, so only broadcasts
                // carrying that app-specific action reach this receiver.
                String action = EncryptionTools.encryptionAction(context.getPackageName());
                intentFilter.addAction(action);
                // The overload that takes receiver flags exists from API 33; earlier versions use
                // the two-argument call.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(stickyReceiver, intentFilter, 2);
                } else {
                    context.registerReceiver(stickyReceiver, intentFilter);
                }
            } catch (Exception e) {
                Log.d(TAG, "registerReceiver failed");
            }
        }
    }

    public void unregister() {
        synchronized (this) {
            if (stickyReceiver != null) {
                context.unregisterReceiver(stickyReceiver);
                stickyReceiver = null;
            }
        }
    }

    public class ClickIdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String clickId = intent.getStringExtra("data");
            Log.d(TAG, "onReceive: " + clickId);
            if (TextUtils.isEmpty(clickId)) {
                return;
            }
            ClickIdBroadcastRegistrar.this.clickIdReceiver.a(IClickIdReceiver.ClickIdFrom.StickyBroadcast, clickId);
            // Unregisters after the first non-empty id, so at most one id is delivered per
            // register call. A missing or empty extra leaves the receiver listening.
            unregister();
        }
    }
}
