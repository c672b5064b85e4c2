/*
 * Holds one empty method annotated as available since Kotlin 1.9.
 */
package app.version;

import kotlin.SinceKotlin;

public final class VersionMarker {

   @SinceKotlin(version = "1.9")
   public static void sinceVersion19() {
   }

}
