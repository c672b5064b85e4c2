/*
 * Contract for a named OAID source: it reports support for a context and returns a result that may
 * be null.
 */
package app.oaid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OaidProvider {
  String getName();

  boolean isOaidSupported(Context context);

  @Nullable
  OaidResult getOaid(@NonNull Context context);

  class OaidResult {
    public boolean isSupported;
    public String oaid;
  }
}
