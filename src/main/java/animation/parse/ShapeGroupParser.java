/*
 * Parses a shape's keyframed path data and wraps it in a ShapeContent bound to the composition.
 * When the next token opens an object the data is parsed as animated, otherwise as static.
 */
package animation.parse;

import animation.content.ShapeContent;
import animation.keyframe.Keyframe;
import animation.util.PathFactory;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeGroupParser
{

  public static ShapeContent parse(JsonReader reader, LottieComposition composition) throws IOException
  {
    boolean isAnimated = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
    Keyframe shape = ShapeDataParser.parse(reader, composition, PathFactory.create(), PathKeyFactory.INSTANCE, isAnimated, false);
    return new ShapeContent(composition, shape);
  }
}
