/*
 * Reads one mask object from the animation JSON stream and builds a Mask from its blend mode,
 * animated path, animated opacity and inverted flag. Keys may arrive in any order. Each recognized
 * key overwrites its local, and unrecognized keys are skipped whole so the reader stays aligned.
 * Path and opacity parsing is handed to AnimatableValueParser with the same reader and
 * composition. A key that never appears leaves its value null (or false for inverted), and that
 * value goes to the Mask constructor as is.
 */
package animation.parse;

import animation.util.Logger;
import animation.value.AnimatableIntegerValue;
import animation.value.AnimatableShapeValue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MaskParser
{

  public static Mask parse(JsonReader reader, LottieComposition composition) throws IOException
  {
    Mask.MaskMode maskMode = null;
    AnimatableShapeValue maskPath = null;
    AnimatableIntegerValue opacity = null;
    boolean inverted = false;

    reader.beginObject();
    while (reader.hasNext())
    {
      String key = reader.nextName();

      if (key.equals("mode"))
      {
        String modeStr = reader.nextString();
        if (modeStr.equals("a"))
        {
          maskMode = Mask.MaskMode.MASK_MODE_ADD;
        }
        else if (modeStr.equals("s"))
        {
          maskMode = Mask.MaskMode.MASK_MODE_SUBTRACT;
        }
        else if (modeStr.equals("n"))
        {
          maskMode = Mask.MaskMode.MASK_MODE_NONE;
        }
        else if (modeStr.equals("i"))
        {
          composition.addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
          // Records a warning on the composition but still stores the intersect mode rather than
          // add.
          maskMode = Mask.MaskMode.MASK_MODE_INTERSECT;
        }
        else
        {
          // Any other mode string, for example "x", is logged and treated as add.
          Logger.warning("Unknown mask mode " + modeStr + ". Defaulting to Add.");
          maskMode = Mask.MaskMode.MASK_MODE_ADD;
        }
      }
      else if (key.equals("pt"))
      {
        maskPath = AnimatableValueParser.parseShapeData(reader, composition);
      }
      else if (key.equals("o"))
      {
        opacity = AnimatableValueParser.parseInteger(reader, composition);
      }
      else if (key.equals("inv"))
      {
        inverted = reader.nextBoolean();
      }
      else
      {
        reader.skipValue();
      }
    }
    reader.endObject();

    return new Mask(maskMode, maskPath, opacity, inverted);
  }
}
