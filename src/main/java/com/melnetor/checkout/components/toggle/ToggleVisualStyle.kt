package com.melnetor.checkout.components.toggle

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Modelo de estilo visual para el toggle container.
 */
data class ToggleVisualStyle(
    val width: Dp = 48.dp,
    val height: Dp = 28.dp,
    val borderWidth: Dp = 0.dp,
    val borderColor: Color = Color.Transparent,
    val borderRadius: Dp = 14.dp,
    val activeTrackColor: Color = Color(0xFF0B74C8),
    val inactiveTrackColor: Color = Color(0xFFB0BEC5),
    val activeThumbColor: Color = Color.White,
    val inactiveThumbColor: Color = Color.White,
    /** Si es true, muestra el indicador de estado dentro del switch */
    val showIndicator: Boolean = false,
    /** Tamaño del texto del indicador */
    val indicatorTextSizeSp: Float = 10f,
    /** Peso de la fuente del indicador */
    val indicatorFontWeight: FontWeight = FontWeight.SemiBold,
    /** Color del texto del indicador. Por defecto blanco. */
    val indicatorTextColor: Color = Color.White,
)
