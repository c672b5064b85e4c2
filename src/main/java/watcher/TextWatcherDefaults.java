package watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The default (empty) bodies of SimpleTextWatcher's callbacks, callable from a class that
 * overrides a callback but keeps the default behaviour.
 */
public final class TextWatcherDefaults {

    public static void beforeTextChanged(TextWatcher self, CharSequence s, int start, int count, int after) {
    }

    public static void onTextChanged(TextWatcher self, CharSequence s, int start, int before, int count) {
    }

    public static void afterTextChanged(TextWatcher self, Editable s) {
    }
}
