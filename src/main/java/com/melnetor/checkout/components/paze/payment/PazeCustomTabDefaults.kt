package com.melnetor.checkout.components.paze.payment

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Default Custom Tab toolbar colors for the Paze checkout flow.
 *
 * These defaults use black and white.
 */
@StabilityInferred(parameters = 1)
object PazeCustomTabDefaults {
    /** Default light toolbar color (white). */
    @ColorInt val DEFAULT_LIGHT_TOOLBAR: Int = Color.WHITE

    /** Default dark toolbar color (black). */
    @ColorInt val DEFAULT_DARK_TOOLBAR: Int = Color.BLACK

    /** Default initial height as a fraction of screen height. */
    const val DEFAULT_BOTTOM_SHEET_HEIGHT = 0.8f
}
