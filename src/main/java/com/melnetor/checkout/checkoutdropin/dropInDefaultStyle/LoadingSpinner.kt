/*
 * Lists loading spinner dimensions as Int constants, unlike the Float sizes elsewhere, together
 * with a gray spinner color.
 */
package com.melnetor.checkout.checkoutdropin.dropInDefaultStyle

import androidx.compose.ui.graphics.Color

internal object LoadingSpinner {
    const val containerHeight = 100
    const val spinnerSize = 40
    const val strokeWidth = 3
    const val verticalPadding = 60
    const val textSpacing = 16
    val spinnerColor = Color.Gray
}
