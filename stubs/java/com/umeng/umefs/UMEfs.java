package com.umeng.umefs;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Umeng EFS log-upload configuration (not served): nothing is uploaded, the given
 * configuration is only logged.
 */
public class UMEfs {

    private static final String TAG = "UMEfs";

    public static void initConfig(Bundle config) {
        Log.d(TAG, "initConfig " + config);
    }
}
