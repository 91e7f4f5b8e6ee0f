/*
 * Builds Compose text styles, font families, typefaces and scaled sizes for the Aeropay button
 * views from the font manager in LocalComponentViewContext. The overloads that take an
 * AeropayViewStyleConfig prefer its fontFamily over the explicit argument, then delegate to the
 * plain versions. The resolved variants start from the manager's style and replace its font family
 * with one built from the manager's typeface resolution. Line heights and the size helpers are all
 * multiplied by the manager's scalePercentage, so text and spacing scale together.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.theme.LocalComponentViewContext

@Composable
internal fun aeropayTextStyle(
    size: Float,
    weight: FontWeight = FontWeight.Normal,
    sp: Float? = null,
    fontFamily: String? = null,
): TextStyle {
    val fontManager = LocalComponentViewContext.current.fontManager
    val base = fontManager.font(familyName = fontFamily, size = size, weight = weight)
    // When sp is given, the line height is scaled like the font, for example sp 20 with
    // scalePercentage 1.5 gives 30.sp; with a null sp the manager's style is returned unchanged.
    return if (sp != null) {
        base.copy(lineHeight = (sp * fontManager.scalePercentage).sp)
    } else {
        base
    }
}

@Composable
internal fun aeropayTextStyle(
    config: AeropayViewStyleConfig?,
    size: Float,
    weight: FontWeight = FontWeight.Normal,
    sp: Float? = null,
    fontFamily: String? = null,
): TextStyle {
    return aeropayTextStyle(
        size = size,
        weight = weight,
        sp = sp,
        fontFamily = config?.fontFamily ?: fontFamily,
    )
}

@Composable
internal fun aeropayResolvedTextStyle(
    size: Float,
    weight: FontWeight = FontWeight.Normal,
    sp: Float? = null,
    fontFamily: String? = null,
): TextStyle {
    val resolvedFontFamily = rememberAeropayFontFamily(weight = weight, fontFamily = fontFamily)
    // Size and line height come from the manager's style, and only the font family is swapped for
    // the resolved one.
    return aeropayTextStyle(size = size, weight = weight, sp = sp, fontFamily = fontFamily).copy(fontFamily = resolvedFontFamily)
}

@Composable
internal fun aeropayResolvedTextStyle(
    config: AeropayViewStyleConfig?,
    size: Float,
    weight: FontWeight = FontWeight.Normal,
    sp: Float? = null,
    fontFamily: String? = null,
): TextStyle {
    return aeropayResolvedTextStyle(
        size = size,
        weight = weight,
        sp = sp,
        fontFamily = config?.fontFamily ?: fontFamily,
    )
}

@Composable
internal fun rememberAeropayFontFamily(
    weight: FontWeight,
    fontFamily: String? = null,
): FontFamily {
    val context = LocalContext.current
    val fontManager = LocalComponentViewContext.current.fontManager
    val customFontFamily = fontManager.customFontFamily
    val managerFontFamily = fontManager.getFontFamily()
    // The manager's custom and current families are keys, so a change in either rebuilds the
    // FontFamily instead of keeping a stale cached typeface.
    return remember(context, customFontFamily, managerFontFamily, fontFamily, weight) {
        FontFamily(fontManager.resolveTypefaceForFamily(context, fontFamily, weight))
    }
}

@Composable
internal fun rememberAeropayTypeface(
    weight: FontWeight? = FontWeight.SemiBold,
): Typeface {
    val context = LocalContext.current
    val fontManager = LocalComponentViewContext.current.fontManager
    val customFontFamily = fontManager.customFontFamily
    val managerFontFamily = fontManager.getFontFamily()
    // Same keys as rememberAeropayFontFamily. A null weight resolves as the normal weight.
    return remember(context, customFontFamily, managerFontFamily, weight) {
        fontManager.resolveTypeface(context, weight ?: FontWeight.Normal)
    }
}

@Composable
internal fun aeropayScaledTextSize(size: Float): Float = size * LocalComponentViewContext.current.fontManager.scalePercentage

/**
 * Scales like aeropayScaledTextSize but wraps the result as Dp for layout spacing.
 */
@Composable
internal fun aeropayScaledDp(size: Float): Dp = Dp(value = size * LocalComponentViewContext.current.fontManager.scalePercentage)
