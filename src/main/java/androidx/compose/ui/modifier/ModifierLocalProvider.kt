package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * [Modifier.Element] to provide [ModifierLocal]s to be read by [ModifierLocalConsumer]s
 */
@Stable
interface ModifierLocalProvider<T> : Modifier.Element {
    /**
     * Key to identify the [value]
     */
    val key: ProvidableModifierLocal<T>

    /**
     * Value to be provided by the [key]
     */
    val value: T
}
