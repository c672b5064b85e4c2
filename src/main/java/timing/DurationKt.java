/*
 * Adapts java.time.Duration values to millisecond-based coroutine and Flow calls. Every method
 * converts its duration through toDelayMillis and hands the resulting long to the matching
 * millisecond call, so all share the same rounding rules: zero or negative means no wait, and
 * anything up to one millisecond waits one millisecond.
 */
package timing;

import functions.Block1;
import functions.Block2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.selects.SelectBuilder;
import kotlinx.coroutines.t1_2;

public final class DurationKt {

    // Converts a duration to milliseconds: non-positive gives 0, up to one millisecond gives 1,
    // and values beyond the range of long milliseconds are clamped to Long.MAX_VALUE.
    public static final long toDelayMillis(Duration duration) {
        if (duration.compareTo(Duration.ZERO) <= 0) {
            return 0L;
        } else if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1L;
        } else {
            // Long.MAX_VALUE milliseconds is 9223372036854775 seconds plus 807 ms; durations from
            // there on return Long.MAX_VALUE directly instead of calling toMillis, which throws
            // ArithmeticException on overflow. A 1.5 second duration takes this branch and gives
            // 1500.
            if (duration.getSeconds() < 9223372036854775L || (duration.getSeconds() == 9223372036854775L && duration.getNano() < 807000000)) {
                return duration.toMillis();
            }
            return Long.MAX_VALUE;
        }
    }

    @t1_2
    @org.jetbrains.annotations.NotNull
    public static final <T> Flow<T> debounce(@org.jetbrains.annotations.NotNull Flow<? extends T> flow, @org.jetbrains.annotations.NotNull Duration timeout) {

        return FlowKt.a0(flow, toDelayMillis(timeout));
    }

    @t1_2
    @org.jetbrains.annotations.NotNull
    public static final <T> Flow<T> sample(@org.jetbrains.annotations.NotNull Flow<? extends T> flow, @org.jetbrains.annotations.NotNull Duration period) {

        return FlowKt.B1(flow, toDelayMillis(period));
    }

    @org.jetbrains.annotations.Nullable
    public static final Object delay(@org.jetbrains.annotations.NotNull Duration duration, @org.jetbrains.annotations.NotNull Continuation<? super Unit> continuation) {

        Object o = DelayKt.delay(toDelayMillis(duration), continuation);
        // When the wait actually suspends, the COROUTINE_SUSPENDED marker is passed back so the
        // caller suspends too; otherwise the delay finished at once and Unit is the result.
        if (o == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return o;
        }
        return Unit.INSTANCE;
    }

    public static final <R> void onTimeout(@org.jetbrains.annotations.NotNull SelectBuilder<? super R> select, @org.jetbrains.annotations.NotNull Duration timeout, @org.jetbrains.annotations.NotNull Block1<? super Continuation<? super R>, ? extends Object> block) {

        kotlinx.coroutines.selects.a_2.a(select, toDelayMillis(timeout), block);
    }


    @org.jetbrains.annotations.Nullable
    public static final <T> Object withTimeout(@org.jetbrains.annotations.NotNull Duration timeout, @org.jetbrains.annotations.NotNull Block2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @org.jetbrains.annotations.NotNull Continuation<? super T> continuation) {

        // The continuation is forwarded, so the return value may be the suspension marker rather
        // than the block's result.
        return TimeoutKt.c(toDelayMillis(timeout), block, continuation);
    }


    @org.jetbrains.annotations.Nullable
    public static final <T> Object withTimeoutOrNull(@org.jetbrains.annotations.NotNull Duration timeout, @org.jetbrains.annotations.NotNull Block2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @org.jetbrains.annotations.NotNull Continuation<? super T> continuation) {

        return TimeoutKt.e(toDelayMillis(timeout), block, continuation);
    }
}
