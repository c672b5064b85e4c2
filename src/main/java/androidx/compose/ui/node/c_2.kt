/*
 * Declares two extension functions on a nullable node, both with empty bodies.
 */
@file:JvmName("c_2")

package androidx.compose.ui.node

import androidx.compose.ui.layout.LayoutCoordinates

fun LayoutAwareModifierNode?.a(coordinates: LayoutCoordinates) {}

fun LayoutAwareModifierNode?.b(size: Long) {}
