/*
 * Builds the pay-by-bank popup: a styled surface with a header row (title and close button) above
 * whichever screen the component's state selects. A SubcomposeLayout measures the header first at
 * full width. It then gives the screen the height left after the header and a fixed 24dp gap, and
 * publishes that height as a Dp through LocalAeropayPopupContentMaxHeight so screens can size
 * themselves. When the incoming height is unbounded, the local stays null and the layout's height
 * becomes header plus gap plus screen. Styling comes from the component's popup config, with
 * defaults for every missing value.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.R
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen

/**
 * Height in Dp available to the current screen below the header; null when the popup is measured
 * with unbounded height, and null by default anywhere outside PayByBankPopupView.
 */
internal val LocalAeropayPopupContentMaxHeight = compositionLocalOf<Dp?> { null }

/**
 * Base sizes for the close control, always passed through aeropayScaledDp before use; the offset
 * moves the close box toward the trailing side by the scaled amount.
 */
private const val CLOSE_BUTTON_BASE_SIZE = 44f
private const val CLOSE_ICON_BASE_SIZE = 14f
private const val CLOSE_BUTTON_TRAILING_OFFSET = 15f
private val PayByBankPopupContentSpacing = 24.dp

@Composable
internal fun PayByBankPopupView(
    component: AeropayButtonComponent,
    modifier: Modifier = Modifier,
) {
    // May be null, in which case AeropayStyledSurface falls back to its defaults.
    val styles = component.config.popupConfig?.styles
    val density = LocalDensity.current

    AeropayStyledSurface(
        config = styles,
        modifier = modifier
            .fillMaxHeight()
            .semantics {
                paneTitle = ""
            },
    ) {
        // SubcomposeLayout is needed because the screen's constraints and composition local depend
        // on the header's height, which is known only after the header has been measured.
        SubcomposeLayout(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .navigationBarsPadding()
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
        ) { constraints ->
            val bodyMaxWidth = constraints.maxWidth
            // Can be Constraints.Infinity when the parent allows unbounded height; this one value
            // decides both the screen constraints and the final layout height.
            val height = constraints.maxHeight
            val spacingPx = with(density) { PayByBankPopupContentSpacing.roundToPx() }

            val headerPlaceables = subcompose("header") {
                PopupHeader(component = component)
            }.map {
                // Forces the header to exactly the body width while leaving its height free.
                it.measure(Constraints.fixedWidth(bodyMaxWidth))
            }

            // With a bounded height the screen gets whatever is left below the header and spacing.
            val headerHeight = headerPlaceables.maxOfOrNull { it.height } ?: 0
            // Example: maxHeight 800px, header 60px, 24dp gap at density 2 (48px) leaves the
            // screen 692px; if header and gap exceed the height, the result is clamped to 0.
            val screenHeightResolved = when {
                height == Constraints.Infinity -> null
                else -> (height - headerHeight - spacingPx).coerceAtLeast(0)
            }
            // Converted back to Dp for the composition local; stays null when the height is
            // unbounded.
            val availableContentHeight = screenHeightResolved
                ?.let { with(density) { it.toDp() } }

            val screenPlaceables = subcompose("screen") {
                // Provided around the screen so content nested inside it can read the limit during
                // this same subcomposition.
                CompositionLocalProvider(LocalAeropayPopupContentMaxHeight provides availableContentHeight) {
                    PayByBankPopupCurrentScreen(component = component)
                }
            }.map {
                it.measure(
                    when {
                        // Bounded case fixes the screen's width to the body width and caps its
                        // height at the remaining space; unbounded case only caps the width,
                        // leaving min width 0 and height free.
                        screenHeightResolved != null -> Constraints(
                            minWidth = bodyMaxWidth,
                            maxWidth = bodyMaxWidth,
                            minHeight = 0,
                            maxHeight = screenHeightResolved,
                        )
                        else -> Constraints(maxWidth = bodyMaxWidth)
                    }
                )
            }

            val screenHeight = screenPlaceables.maxOfOrNull { it.height } ?: 0
            // With a bounded height the layout always takes the full max height, leaving any slack
            // below a shorter screen; unbounded, e.g. 60 + 48 + 300 = 408px.
            val finalHeight = if (height == Constraints.Infinity) {
                headerHeight + spacingPx + screenHeight
            } else {
                height
            }

            layout(width = bodyMaxWidth, height = finalHeight) {
                // Header placeables are stacked top to bottom in order, and the screen starts one
                // gap below the last of them.
                var yOffset = 0
                headerPlaceables.forEach { placeable ->
                    placeable.placeRelative(x = 0, y = yOffset)
                    yOffset += placeable.height
                }
                val screenStartY = yOffset + spacingPx
                // Every screen placeable starts at the same y, so several would overlap rather
                // than stack.
                screenPlaceables.forEach { placeable ->
                    placeable.placeRelative(x = 0, y = screenStartY)
                }
            }
        }
    }
}

@Composable
private fun PopupHeader(component: AeropayButtonComponent) {
    val resource = component.getResource()
    val styles = component.config.popupConfig?.styles

    // Remembered so the same interaction source survives recomposition; with indication set to
    // null, taps on the close box show no visual feedback.
    val closeInteractionSource = remember { MutableInteractionSource() }
    val closeButtonSize = aeropayScaledDp(CLOSE_BUTTON_BASE_SIZE)
    val closeIconSize = aeropayScaledDp(CLOSE_ICON_BASE_SIZE)

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all width the close box does not need, pushing the close box
        // to the trailing end.
        Text(
            text = resource.popupTitle,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            color = AeropayColors.primaryText,
            style = aeropayResolvedTextStyle(
                config = styles,
                size = 24f,
                weight = FontWeight.SemiBold,
                fontFamily = component.popupFontFamilyName,
            ),
        )

        Box(
            modifier = Modifier
                .offset(x = aeropayScaledDp(CLOSE_BUTTON_TRAILING_OFFSET))
                .size(closeButtonSize)
                .clickable(
                    interactionSource = closeInteractionSource,
                    indication = null,
                    role = Role.Button,
                    onClickLabel = resource.accessibilityCloseButtonActionLabel,
                    onClick = component::requestCloseSheet,
                )
                .semantics(mergeDescendants = true) {
                    contentDescription = resource.accessibilityCloseButtonLabel
                },
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_aeropay_close_icon),
                contentDescription = null,
                modifier = Modifier.size(closeIconSize),
            )
        }
    }
}

@Composable
private fun PayByBankPopupCurrentScreen(component: AeropayButtonComponent) {
    // The popup shows exactly one screen at a time, chosen from component.state.currentScreen on
    // each recomposition.
    when (component.state.currentScreen) {
        PayByBankPopupScreen.CONSUMER_DATA_COLLECTION -> {
            ConsumerDataCollectionScreen(
                component = component,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        PayByBankPopupScreen.OTP_VERIFICATION -> {
            OTPVerificationScreen(
                component = component,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        PayByBankPopupScreen.AEROSYNC -> {
            // The payment method id from the Aerosync screen is forwarded as the analytics
            // component id when submitting the payment.
            AerosyncScreen(
                component = component,
                modifier = Modifier.fillMaxWidth(),
                onPay = { bankAccount, paymentMethodId ->
                    component.submitPayByBankPayment(
                        bankAccount = bankAccount,
                        analyticsComponentId = paymentMethodId,
                    )
                },
            )
        }
    }
}

/**
 * Blank or missing font family names become null, so callers never receive an empty or
 * whitespace-only name.
 */
internal val AeropayButtonComponent.popupFontFamilyName: String?
    get() = config.popupConfig?.styles?.fontFamily?.takeIf { it.isNotBlank() }

@Composable
internal fun AeropayStyledSurface(
    config: AeropayViewStyleConfig?,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Defaults when config or a field is null: square corners, 16dp horizontal and 12dp vertical
    // padding, no border, primaryText content color and popupBackground fill.
    val shape = RoundedCornerShape(config?.cornerRadius ?: 0.dp)
    val effectivePadding = config?.padding ?: PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    CompositionLocalProvider(
        LocalContentColor provides (config?.foregroundColor ?: AeropayColors.primaryText),
    ) {
        // Background and border are drawn with the shape, then clip confines the content to it;
        // padding comes last so it insets the content inside the border.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(config?.backgroundColor ?: AeropayColors.popupBackground, shape)
                .border(config?.borderWidth ?: 0.dp, config?.borderColor ?: Color.Transparent, shape)
                .clip(shape)
                .padding(effectivePadding),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
