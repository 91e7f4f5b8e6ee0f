/*
 * Holds a fully specified intro style with no nullable fields, ready for rendering. The
 * companion's default fills every field from ScreenIntroStyleDefaults except font size, which is
 * fixed at 14.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

/**
 * Every property is non-null, so consumers never need fallbacks. The three font weights have no
 * override counterpart and always come from the defaults.
 */
data class ScreenIntroResolvedStyle(
    val foregroundColor: Color,
    val backgroundColor: Color,
    val cornerRadius: Dp,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val contentSpacing: Dp,
    val fontSize: Float,
    val titleFontWeight: FontWeight,
    val descriptionFontWeight: FontWeight,
    val strongFontWeight: FontWeight
) {
    companion object {
        /**
         * Created once when the companion is first used, and then shared by every caller that
         * reads it.
         */
        val default = ScreenIntroResolvedStyle(
            foregroundColor = ScreenIntroStyleDefaults.foregroundColor,
            backgroundColor = ScreenIntroStyleDefaults.backgroundColor,
            cornerRadius = ScreenIntroStyleDefaults.cornerRadius,
            horizontalPadding = ScreenIntroStyleDefaults.horizontalPadding,
            verticalPadding = ScreenIntroStyleDefaults.verticalPadding,
            contentSpacing = ScreenIntroStyleDefaults.contentSpacing,
            fontSize = 14f,
            titleFontWeight = ScreenIntroStyleDefaults.titleFontWeight,
            descriptionFontWeight = ScreenIntroStyleDefaults.descriptionFontWeight,
            strongFontWeight = ScreenIntroStyleDefaults.strongFontWeight
        )
    }
}
