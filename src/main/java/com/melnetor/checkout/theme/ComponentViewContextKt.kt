/*
 * Gives the composition a default ComponentViewContext when no provider supplies one.
 */
@file:JvmName("ComponentViewContextKt")

package com.melnetor.checkout.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

private fun createDefaultComponentViewContext(): ComponentViewContext {
    return ComponentViewContext()
}

/**
 * Because the local is static, providing a new value recomposes the whole subtree under the
 * provider.
 */
val LocalComponentViewContext: ProvidableCompositionLocal<ComponentViewContext> =
    staticCompositionLocalOf(::createDefaultComponentViewContext)
