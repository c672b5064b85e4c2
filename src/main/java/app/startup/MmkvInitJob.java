/*
 * Initializes MMKV storage with the given context; the manager lists this job first.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

public class MmkvInitJob implements InitJob {

    @Override
    public void init(@NonNull Context context) {
        MMKV.initialize(context);
    }

}
