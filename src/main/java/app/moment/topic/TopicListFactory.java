/*
 * Packs exactly five objects into a list through ListHelper, as the fragment does for its
 * presenters.
 */
package app.moment.topic;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class TopicListFactory {
   public static List listOf(Object first, Object second, Object third, Object fourth, Object fifth) {
      return ListHelper.toUnmodifiableList(new Object[]{first, second, third, fourth, fifth});
   }
}
