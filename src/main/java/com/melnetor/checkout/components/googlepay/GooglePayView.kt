/*
 * Shows the Google Pay area of checkout as one of three states read from the component: a loading
 * spinner, the wallet SDK's native PayButton, or an error text. The component's optional button
 * style supplies the height, button type, theme and corner radius, and defaults apply when it is
 * null. The height is scaled by the view context's scalePercentage. Clicks from the native button
 * and from the accessibility container both go through onGooglePayButtonClick, which drops them
 * while the component is disabled. While disabled, the button also stays visible under a
 * translucent overlay with a spinner.
 */
package com.melnetor.checkout.components.googlepay

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.wallet.button.ButtonOptions
import com.google.android.gms.wallet.button.PayButton
import com.melnetor.checkout.R
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonTheme
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonType
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Base height in dp, used when the style gives none; it is scaled before use.
 */
private const val GOOGLE_PAY_DEFAULT_BUTTON_HEIGHT_DP = 48
private val GOOGLE_PAY_ERROR_TEXT_SIZE = 12.sp
private val GOOGLE_PAY_ERROR_TEXT_PADDING: Dp = 8.dp
private val GOOGLE_PAY_DISABLED_INDICATOR_SIZE: Dp = 24.dp
private val GOOGLE_PAY_DISABLED_INDICATOR_STROKE: Dp = 2.dp
private const val GOOGLE_PAY_DISABLED_OVERLAY_ALPHA = 0.3f

/**
 * Google Pay entry point. Dispatch to the SDK when allowed (button not disabled).
 * UI-only; triggers domain behavior via component.handleButtonClick().
 */
fun onGooglePayButtonClick(component: GooglePayButtonComponent) {
    // Both click paths route here, so this one check blocks clicks from the native button and the
    // overlay alike while disabled.
    if (!component.isDisabled) component.handleButtonClick()
}

/**
 * Google Pay button view.
 */
@Composable
fun GooglePayView(
    component: GooglePayButtonComponent,
    modifier: Modifier = Modifier
) {
    // A null style is allowed; every read below falls back to a default (height 48, type code 1,
    // theme code 1, corner radius 100).
    val style = component.getButtonStyle()
    val scalePercentage = LocalComponentViewContext.current.scalePercentage
    // The same scalePercentage is later passed to the accessibility container, so the Compose
    // height and the native button scaling use one factor.
    val buttonHeight = DpMultiplier.multiplyDp(
        baseValue = style?.buttonHeightDp ?: GOOGLE_PAY_DEFAULT_BUTTON_HEIGHT_DP,
        percentage = scalePercentage
    )
    // With no keys, remember computes this once while the composable stays in composition, so
    // later changes from the component are not picked up by the already built button.
    val allowedPaymentMethodsJson = remember { component.getAllowedPaymentMethodsJson() }
    // Resolved here because stringResource only works in composition; both the factory and update
    // lambdas capture it.
    val accessibilityLabel = stringResource(R.string.google_pay_button_accessibility_label)
    val errorTextStyle = resolveScopedTextStyle(
        base = TextStyle(
            color = Color.Red,
            fontSize = GOOGLE_PAY_ERROR_TEXT_SIZE
        )
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(buttonHeight)
            .padding(horizontal = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        // Branch order sets priority: loading wins even if Google Pay is ready, and the error
        // branch runs only when neither flag is set.
        when {
            component.isLoading -> {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .testTag("google_pay_loading_indicator"),
                    color = Color(0xFF4285F4)
                )
            }
            component.isGooglePayReady -> {
                // The factory builds and configures the native button only once; enabled state and
                // label are re-synced in update on later recompositions.
                AndroidView(
                    factory = { context ->
                        val payButton = PayButton(context)
                        val buttonOptions = ButtonOptions.newBuilder()
                            .setButtonType(
                                // Google Pay button type codes
                                when (style?.type) {
                                    // A missing style type shares BUY's code, so BUY is the
                                    // default button type.
                                    GooglePayButtonType.BUY, null -> 1
                                    GooglePayButtonType.BOOK -> 2
                                    GooglePayButtonType.CHECKOUT -> 3
                                    GooglePayButtonType.DONATE -> 4
                                    GooglePayButtonType.ORDER -> 5
                                    GooglePayButtonType.PAY -> 6
                                    GooglePayButtonType.PLAIN -> 8
                                    GooglePayButtonType.SUBSCRIBE -> 7
                                }
                            )
                            .setButtonTheme(
                                // Google Pay button theme codes
                                when (style?.theme) {
                                    GooglePayButtonTheme.DARK -> 1
                                    GooglePayButtonTheme.LIGHT -> 2
                                    // A missing theme uses the same code as DARK.
                                    null -> 1
                                }
                            )
                            .setCornerRadius(style?.cornerRadius ?: 100)
                            .setAllowedPaymentMethods(allowedPaymentMethodsJson)
                            .build()

                        payButton.initialize(buttonOptions)
                        payButton.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        payButton.setOnClickListener {
                            // Dispatch through the shared entry point
                            onGooglePayButtonClick(component)
                        }
                        payButton.isEnabled = !component.isDisabled

                        AccessibleGooglePayContainer(
                            context = context,
                            payButton = payButton,
                            scale = scalePercentage,
                            accessibilityLabel = accessibilityLabel,
                            onClickAction = { onGooglePayButtonClick(component) }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(buttonHeight),
                    update = { container ->
                        container.payButton.isEnabled = !component.isDisabled
                        container.overlayButton?.apply {
                            // overlayButton is nullable; when absent, only the pay button's
                            // enabled state is refreshed.
                            contentDescription = accessibilityLabel
                            isEnabled = !component.isDisabled
                        }
                    }
                )
                // Disabled-state overlay, rendered on top of the button
                if (component.isDisabled) {
                    // Uses the same default radius of 100 as the native button. CornerSize with a
                    // Float treats the value as pixels.
                    val cornerRadius = style?.cornerRadius ?: 100
                    // Declared after the AndroidView in the same Box, so it draws on top.
                    // matchParentSize takes the Box's size without changing it.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(CornerSize(cornerRadius.toFloat())))
                            .background(Color.Black.copy(alpha = GOOGLE_PAY_DISABLED_OVERLAY_ALPHA)),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(GOOGLE_PAY_DISABLED_INDICATOR_SIZE)
                                .testTag("google_pay_disabled_loading_indicator"),
                            color = Color.White,
                            strokeWidth = GOOGLE_PAY_DISABLED_INDICATOR_STROKE
                        )
                    }
                }
            }
            else -> {
                // A null errorMessage leaves the Box empty, but it still takes the full width and
                // the scaled button height.
                component.errorMessage?.let { errorMessage ->
                    Text(
                        text = errorMessage,
                        modifier = Modifier.padding(GOOGLE_PAY_ERROR_TEXT_PADDING),
                        style = errorTextStyle
                    )
                }
            }
        }
    }
}
