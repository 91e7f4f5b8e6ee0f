package com.melnetor.checkout.components.paze.button.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.paze.button.config.PazeButtonColor
import com.melnetor.checkout.components.paze.button.config.PazeButtonLabel
import com.melnetor.checkout.components.paze.button.config.PazeButtonShape
import com.melnetor.checkout.components.paze.theme.PazeDimens
import com.melnetor.checkout.components.paze.theme.PazeDisabledDark
import com.melnetor.checkout.components.paze.theme.PazeDisabledLight
import com.melnetor.checkout.components.paze.theme.PazeMidnightBlack

/**
 * Paze checkout button.
 *
 * Renders the button in the resolved color scheme and label,
 * with configurable shape and padding via [PazeButtonShape].
 *
 * - Material 3 contained button
 * - Disabled state keeps a fixed container color and reduces content opacity
 * - Shape and padding customization
 * - Hidden mode with zero-alpha content for layout reservation
 *
 * @param onClick Callback invoked on user click.
 * @param modifier Compose modifier for positioning and sizing customization.
 * @param label Button label variant.
 * @param color Color variant. AUTO is resolved against the system dark theme.
 * @param shape Shape and padding customization.
 * @param enabled Whether the button responds to user input.
 * @param isHidden When true, zeros the content alpha (the button keeps its layout) and clears
 *   the content semantics.
 */
@Composable
@Suppress("LongMethod")
fun PazeButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: PazeButtonLabel = PazeButtonLabel.CHECKOUT_WITH,
    color: PazeButtonColor = PazeButtonColor.AUTO,
    shape: PazeButtonShape = PazeButtonShape.DEFAULT,
    enabled: Boolean = true,
    isHidden: Boolean = false,
) {
    // Read once so AUTO resolution and the disabled container color always follow the same theme.
    val isDark = isSystemInDarkTheme()

    // Step 1: Resolve AUTO to concrete color based on theme
    val resolvedColor = PazeButtonColor.resolveAuto(color, isDark)

    // Step 2: Resolve shape from PazeButtonShape (radius >= 999 means fully rounded)
    val buttonShape =
        remember(shape) {
            when {
                // 999 or more acts as a "fully rounded" marker. RoundedCornerShape(50) is 50
                // percent of the shorter side, so the ends stay semicircular at any height.
                shape.cornerRadiusDp >= 999f -> {
                    RoundedCornerShape(50)
                }

                // Only an exact 0 gives sharp corners. Every other value, negatives included, goes
                // to the dp branch.
                shape.cornerRadiusDp == 0f -> {
                    RectangleShape
                }

                else -> {
                    RoundedCornerShape(shape.cornerRadiusDp.dp)
                }
            }
        }

    // Step 3: Stroke for outline variant
    val stroke =
        remember(resolvedColor) {
            // Keyed on resolvedColor alone, because width and color come from fixed theme values.
            if (resolvedColor.hasOutline) {
                BorderStroke(
                    width = PazeDimens.Border.extraThin,
                    color = PazeMidnightBlack,
                )
            } else {
                null
            }
        }

    // Step 4: Resolve padding
    val contentPadding =
        remember(shape) {
            // Keyed on the whole shape value, so padding is rebuilt only when the shape changes.
            PaddingValues(
                horizontal = shape.horizontalPaddingDp.dp,
                vertical = shape.verticalPaddingDp.dp,
            )
        }

    // Step 5: Button colors from raw hex values
    val containerColor = Color(resolvedColor.containerColorHex)
    // The hex values are read as packed ARGB, so they must carry the alpha byte. For example,
    // 0xFF000000 is opaque black, and without the FF the color is fully transparent.
    val contentColor = Color(resolvedColor.contentColorHex)

    // Because heightIn(max) comes after defaultMinSize, maxHeight should not be below minHeight,
    // or the two height bounds conflict.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier =
            modifier
                .defaultMinSize(
                    minWidth = PazeDimens.Button.minWidth,
                    minHeight = PazeDimens.Button.minHeight,
                ).heightIn(max = PazeDimens.Button.maxHeight), // Physical height constraint
        colors =
            ButtonDefaults.buttonColors(
                containerColor = containerColor,
                contentColor = contentColor,
                // Disabled keeps a fixed container color and reduces content opacity
                disabledContainerColor =
                    when (resolvedColor) {
                        // White variants keep a white container when disabled, so only the 0.38
                        // content alpha marks the state. The other colors switch to the theme's
                        // disabled fill.
                        PazeButtonColor.WHITE, PazeButtonColor.WHITE_WITH_OUTLINE -> {
                            Color.White
                        }

                        else -> {
                            if (isDark) PazeDisabledDark else PazeDisabledLight
                        } // Dark/light disabled
                    },
                disabledContentColor = contentColor.copy(alpha = PazeDimens.Alpha.disabled),
            ),
        elevation =
            ButtonDefaults.buttonElevation(
                defaultElevation = PazeDimens.Elevation.button,
                pressedElevation = PazeDimens.Elevation.low + PazeDimens.Elevation.button,
                disabledElevation = PazeDimens.Elevation.none,
            ),
        shape = buttonShape,
        border = stroke,
        contentPadding = contentPadding,
    ) {
        // Hidden mode: alpha(0f) hides the content drawing while the button keeps its size,
        // and clearAndSetSemantics strips the content from the accessibility tree.
        val contentModifier =
            Modifier
                .alpha(if (isHidden) 0f else 1f)
                .then(if (isHidden) Modifier.clearAndSetSemantics { } else Modifier)

        // The disabled color is passed in and the tint is chosen here because Icon's explicit tint
        // overrides the content color that Button supplies. Without this, the label would not fade
        // when disabled.
        PazeButtonContent(
            label = label,
            contentColor = contentColor,
            enabled = enabled,
            disabledColor = contentColor.copy(alpha = PazeDimens.Alpha.disabled), // Ghost text effect
            modifier = contentModifier,
        )
    }
}

/**
 * Private composable rendering the button label from a drawable.
 *
 * Loads the label image via [PazeButtonLabel.drawableResId].
 * Content color tint is applied to ensure correct rendering per color scheme.
 *
 * @param label The button label to display (determines which asset to load)
 * @param contentColor Tint color when enabled
 * @param enabled Whether button is enabled (affects tint color)
 * @param disabledColor Color to use when disabled (contentColor with 0.38 alpha)
 */
@Composable
private fun PazeButtonContent(
    label: PazeButtonLabel,
    contentColor: Color,
    enabled: Boolean,
    disabledColor: Color,
    modifier: Modifier = Modifier,
) {
    // Caps the label image at 29dp whatever the button height. The contentDescription is dropped
    // when isHidden clears the semantics, so a hidden button announces no label.
    Icon(
        painter = painterResource(id = label.drawableResId),
        contentDescription = label.displayText, // Accessibility
        modifier = modifier.heightIn(max = 29.dp),
        // Tint ensures correct rendering for all button states
        tint = if (enabled) contentColor else disabledColor,
    )
}

/**
 * AUTO follows the preview's system theme, and the last entry shows the disabled look for a
 * non-white color.
 */
@Preview(showBackground = true)
@Composable
private fun PazeButtonPreview() {
    Surface {
        Column {
            PazeButton(
                onClick = {},
                color = PazeButtonColor.AUTO,
                label = PazeButtonLabel.CHECKOUT_WITH,
            )

            PazeButton(
                onClick = {},
                label = PazeButtonLabel.CHECKOUT_WITH,
                color = PazeButtonColor.WHITE_WITH_OUTLINE,
            )

            PazeButton(
                onClick = {},
                label = PazeButtonLabel.CHECKOUT_WITH,
                color = PazeButtonColor.WHITE,
            )

            PazeButton(
                onClick = {},
                label = PazeButtonLabel.CHECKOUT_WITH,
                color = PazeButtonColor.MIDNIGHT_BLACK,
                enabled = false,
            )
        }
    }
}
