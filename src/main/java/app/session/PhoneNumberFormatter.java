/*
 * TextWatcher that rewrites the edited text into digit groups of 3, 4 and 4 separated by spaces,
 * and guards against re-entering itself.
 */
package app.session;

import android.text.Editable;

import androidx.annotation.NonNull;

import watcher.SimpleTextWatcher;
import watcher.TextWatcherDefaults;

public class PhoneNumberFormatter implements SimpleTextWatcher {
    /**
     * True while afterTextChanged is replacing the text.
     */
    public boolean formatting;

    @NonNull
    public final String formatPhone(String input) {
        String digitsOnly = input.replaceAll("\\D", "");
        int len = digitsOnly.length();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A space goes before the digits at index 3 and 7; anything that is not a digit was
            // already removed.
            if (i == 3 || i == 7) {
                builder.append(" ");
            }
            builder.append(digitsOnly.charAt(i));
        }

        // Example: the 13 digits "1234567890123" build "123 4567 890123", which is cut to "123
        // 4567 8901".
        if (builder.length() > 11 + 2) {
            builder.setLength(11 + 2); // 11 digits in groups of 3, 4 and 4
        }

        return builder.toString();
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        if (formatting) {
            return;
        }

        // The replace fires this watcher again, and the flag makes that nested call return at
        // once.
        formatting = true;
        s.replace(0, s.length(), formatPhone(s.toString()));
        formatting = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherDefaults.onTextChanged(this, s, start, before, count);
    }

}
