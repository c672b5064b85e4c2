/*
 * Reads the fields of an already opened merge-paths JSON object into a MergePaths: the name, the
 * merge mode looked up by its integer id, and the hidden flag.
 */
package animation.parse;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MergePathsParser
{

  public final static JsonReader.Options NAMES = JsonReader.Options.of("nm", "mm", "hd");

  public static MergePaths parse(JsonReader reader) throws IOException
  {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;

    // The loop stops at the object's end but never opens or closes the object, so the caller must
    // consume both braces.
    while (reader.hasNext())
    {
      switch (reader.selectName(NAMES))
      {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          // selectName returns -1 without consuming an unmatched name, so both the name and its
          // value are skipped here.
          reader.skipName();
          reader.skipValue();
      }
    }

    return new MergePaths(name, mode, hidden);
  }
}
