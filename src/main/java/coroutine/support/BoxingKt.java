/*
 * Static helpers that turn primitive values into Java wrapper objects, exposed to inlined Kotlin
 * code through PublishedApi. Boolean and Byte go through valueOf, which returns cached instances.
 * The other helpers call constructors, so every call allocates a new object and two boxed results
 * compared with == are never identical.
 */
package coroutine.support;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class BoxingKt {

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Boolean boxBoolean(boolean value) {
        return Boolean.valueOf(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Byte boxByte(byte value) {
        return Byte.valueOf(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Character boxChar(char value) {
        // The constructor always allocates, unlike Character.valueOf, which caches small values.
        return new Character(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Double boxDouble(double value) {
        return new Double(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Float boxFloat(float value) {
        return new Float(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Integer boxInt(int value) {
        return new Integer(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Long boxLong(long value) {
        return new Long(value);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    @NotNull
    public static final Short boxShort(short value) {
        return new Short(value);
    }
}
