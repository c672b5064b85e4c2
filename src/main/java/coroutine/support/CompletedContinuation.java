/*
 * Singleton continuation that marks a coroutine as already finished. Reading its context or
 * resuming it throws IllegalStateException; only toString returns normally. Use INSTANCE instead
 * of creating new objects.
 */
package coroutine.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class CompletedContinuation implements Continuation<Object> {

    @NotNull
    public static final CompletedContinuation INSTANCE = new CompletedContinuation();

    @Override
    @NotNull
    public CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete".toString());
    }

    @Override
    public void resumeWith(@NotNull Object obj) {
        throw new IllegalStateException("This continuation is already complete".toString());
    }

    @Override
    @NotNull
    public String toString() {
        return "This continuation is already complete";
    }
}
