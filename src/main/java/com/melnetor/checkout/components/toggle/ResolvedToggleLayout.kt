package com.melnetor.checkout.components.toggle

import androidx.compose.ui.unit.Dp

/** Immutable snapshot of the scaled dimensions used by the Toggle view. */
data class ResolvedToggleLayout(
    val labelSpacing: Dp,
    val width: Dp,
    val height: Dp,
    val borderRadius: Dp
)
