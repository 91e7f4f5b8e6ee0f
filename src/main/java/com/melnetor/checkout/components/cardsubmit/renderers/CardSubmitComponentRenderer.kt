/*
 * Draws the full-width card submit button in Compose. Each visual value comes first from the
 * optional style's buttonStyles, then from the theme objects or the Material color scheme, so a
 * null or partly filled style still yields a complete button. Sizes pass through the current view
 * context's scaledDp before use. Whether the button takes clicks depends only on enabled; loading
 * changes the content and the disabled colors.
 */
package com.melnetor.checkout.components.cardsubmit.renderers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.cardsubmit.CardSubmitStyle
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpComponentStyles
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * The Material 3 renderer for the card submit button.
 *
 * Visual responsibilities (Button, colors, typography, padding) live here.
 * The renderer is given a single `loading` flag and shows a progress indicator
 * instead of the text while it is set.
 */
@Composable
fun CardSubmitComponentRenderer(
    onClick: () -> Unit,
    loading: Boolean,
    enabled: Boolean,
    style: CardSubmitStyle?,
    text: String = "Pay Now",
    modifier: Modifier = Modifier
) {
    // Read from the composition local, so the renderer follows whatever context an enclosing
    // provider sets.
    val ctx = LocalComponentViewContext.current
    // Null when either style or its buttonStyles is absent; every lookup below then falls back to
    // theme values.
    val bs = style?.buttonStyles

    // Derive disabled-state colors from the active config so they stay consistent with enabled
    // colors; while loading, the disabled colors follow the enabled ones.
    val containerColor = bs?.buttonBackgroundColor ?: PxpThemeColors.primaryColor
    // While loading, the disabled fill is the enabled fill at 60% alpha: an opaque primary becomes
    // 0.6 alpha, so a disabled loading button keeps its own hue.
    val disabledContainerColor = if (loading) containerColor.copy(alpha = 0.6f)
        else (bs?.buttonDisabledBackgroundColor ?: MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
    val contentColor = bs?.buttonTextColor ?: MaterialTheme.colorScheme.onPrimary
    // While loading, the disabled content color equals the enabled one, so the spinner area keeps
    // the normal text color.
    val disabledContentColor = if (loading) contentColor
        else (bs?.buttonDisabledTextColor ?: MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
    // The 20.dp and 2.dp base sizes have no style override.
    val indicatorSize = ctx.scaledDp(20.dp)
    val indicatorStroke = ctx.scaledDp(2.dp)
    val baseHeight = bs?.buttonHeight ?: PxpComponentStyles.Button.height
    // heightIn treats this only as a minimum, so larger text can make the button taller.
    val buttonHeight = ctx.scaledDp(baseHeight)
    val basePadding = bs?.buttonPadding ?: PxpSpacing.medium
    val buttonPadding = ctx.scaledDp(basePadding)
    val buttonShape = bs?.buttonShape ?: RoundedCornerShape(PxpBorders.buttonCornerRadius)
    // A button-specific text style wins over the style's general textStyle, which wins over the
    // theme's primary button appearance.
    val textStyle = bs?.buttonTextStyle ?: style?.textStyle ?: PxpTextAppearance.primaryButton
    val resolvedTextStyle = resolveScopedTextStyle(textStyle)

    // Vertical padding is half the horizontal: a scaled padding of 16.dp gives 16.dp left and
    // right and 8.dp top and bottom.
    Button(
        onClick = { onClick() },
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = buttonHeight),
        enabled = enabled,
        shape = buttonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor
        ),
        contentPadding = PaddingValues(
            horizontal = buttonPadding,
            vertical = buttonPadding / 2f
        )
    ) {
        if (loading) {
            // The spinner color repeats the contentColor fallback chain rather than using
            // disabledContentColor, so it matches the enabled text color whether or not the button
            // is enabled.
            CircularProgressIndicator(
                modifier = Modifier.size(indicatorSize),
                color = style?.buttonStyles?.buttonTextColor ?: MaterialTheme.colorScheme.onPrimary,
                strokeWidth = indicatorStroke
            )
        } else {
            Text(
                text = text,
                textAlign = TextAlign.Center,
                style = resolvedTextStyle
            )
        }
    }
}
