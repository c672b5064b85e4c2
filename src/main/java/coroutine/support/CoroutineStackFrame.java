/*
 * Links a coroutine frame to its caller frame and to a stack trace element; either may be null.
 */
package coroutine.support;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.Nullable;

@SinceKotlin(version = "1.3")
public interface CoroutineStackFrame {

    @Nullable
    CoroutineStackFrame getCallerFrame();

    @Nullable
    StackTraceElement getStackTraceElement();
}
