/*
 * Empty marker interface; implementing it adds no members or behaviour.
 */
package coroutine.support;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.3")
public interface CoroutineMarker {
}
