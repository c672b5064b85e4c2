/*
 * Callback for one activity result, delivered through
 * BaseActivity.startActivityForResultWithCallback.
 */
package app.base2;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
