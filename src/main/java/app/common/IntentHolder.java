/*
 * Wraps a non-null Intent in a final field so it can be passed around as one object.
 */
package app.common;

import android.content.Intent;

import androidx.annotation.NonNull;

public class IntentHolder {

    @NonNull
    public final Intent intent;

    public IntentHolder(@NonNull Intent intent) {
        this.intent = intent;
    }
}
