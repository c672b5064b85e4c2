/*
 * Single-method callback interface that hands an InputField to its implementer.
 */
package app.location2;

import com.meldenex.social.model.InputField;

public interface LocationResultListener {
  void onResult(InputField field);
}
