/*
 * Counts the values a Compose PreviewParameterProvider yields by walking its sequence;
 * countPreviewValues is only an alias for countValues.
 */
package app.preview2;

import androidx.compose.ui.tooling.preview.PreviewParameterProvider;

import kotlin.sequences.SequencesKt___SequencesKt;

public final class PreviewProviderUtil {
  public static int countValues(PreviewParameterProvider preview) {
    return SequencesKt___SequencesKt.count(preview.getValues());
  }

  public static int countPreviewValues(PreviewParameterProvider preview) {
    return countValues(preview);
  }
}
