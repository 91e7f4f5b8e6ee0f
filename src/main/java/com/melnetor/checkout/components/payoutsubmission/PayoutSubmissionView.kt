/*
 * Renders a full-width payout submit button driven by the component's observed state and its
 * config, with an optional error message below it. Each state emission recomposes the view. The
 * loading flag swaps the label for a spinner and dims the button, while the submitting and success
 * flags, together with the config's enabled flag, block further taps. Taps go to the component as
 * a single Submit event, and all styling comes from the config's style, including a PayPal icon
 * beside the label when the recipient wallet is PayPal. Screen-reader labels, hints and a polite
 * live region for errors are attached through semantics.
 */
package com.melnetor.checkout.components.payoutsubmission

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.R
import com.melnetor.checkout.styles.PayoutIconStyles
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Payout submission view: a submit button with loading, disabled and error states,
 * plus an optional PayPal icon next to the button text.
 */
@Composable
fun PayoutSubmissionView(
    component: PayoutSubmissionComponent,
    modifier: Modifier = Modifier
) {
    // Collecting the flow as Compose state makes every new state value recompose this view, so the
    // flags read below always reflect the latest emission.
    val state by component.state.collectAsState()
    val config = component.config
    // The component sets a default style at construction; the fallback only satisfies the type.
    val style = config.style ?: PayoutSubmissionStyle.createDefault()
    // The cast throws ClassCastException if the component returns any other resource type; this
    // resource supplies the optional accessibility label and hint used in the semantics below.
    val payoutResource = component.getResource() as PayoutSubmissionComponentResource

    // These strings are resolved here, outside the semantics blocks, because stringResource is a
    // composable call and the semantics lambdas are not composable.
    val processingAccessibilityLabel = stringResource(R.string.payout_submit_processing)
    val paypalGraphicAccessibilityLabel = stringResource(R.string.payout_submit_paypal_icon_accessibility_label)

    // The margin from the layout style wraps both the button and the error text, so both share the
    // same outer inset.
    Column(
        modifier = modifier.fillMaxWidth().padding(style.buttonLayoutStyle.margin),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Main submission button
        Button(
            onClick = {
                if (!state.isSubmitting && !state.isSuccess && config.isEnabled) {
                    // The guard repeats the button's enabled condition, so a tap that arrives
                    // while submitting, after success or with the config disabled sends nothing.
                    // The disabled colors equal the enabled ones, so a disabled button looks
                    // unchanged unless loading also dims it.
                    component.handleEvent(PayoutSubmissionEvent.Submit)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(style.buttonLayoutStyle.buttonHeight.dp)
                .alpha(if (state.isLoading) 0.6f else 1f)
                .shadow(
                    elevation = style.buttonLayoutStyle.elevation,
                    shape = RoundedCornerShape(style.buttonLayoutStyle.borderRadius.dp),
                    spotColor = style.buttonLayoutStyle.shadowColor
                )
                // SEMANTICS: Add content description for screen reader accessibility
                .semantics(mergeDescendants = false) {
                    // Dynamic content description based on state
                    contentDescription = when {
                        // For example, with no resource label and button text "Withdraw", the
                        // button is announced as "Withdraw"; while loading, the processing string
                        // replaces it.
                        state.isLoading -> processingAccessibilityLabel
                        else -> payoutResource.accessibilityLabel ?: config.buttonText
                    }
                    // Hint is only set while not loading
                    payoutResource.accessibilityHint?.let { hint ->
                        if (!state.isLoading) {
                            // The hint is exposed through stateDescription, so it drops out as
                            // soon as loading starts and returns when loading ends.
                            stateDescription = hint
                        }
                    }
                },
            enabled = config.isEnabled && !state.isSubmitting && !state.isSuccess,
            shape = RoundedCornerShape(style.buttonLayoutStyle.borderRadius.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = style.backgroundColor,
                contentColor = style.buttonTextStyle.color,
                disabledContainerColor = style.backgroundColor,
                disabledContentColor = style.buttonTextStyle.color
            ),
            border = if (!state.isLoading && style.borderColor != style.backgroundColor) BorderStroke(
                style.buttonLayoutStyle.borderWidth.dp,
                style.borderColor
            ) else null,
            contentPadding = PaddingValues(
                horizontal = style.buttonLayoutStyle.horizontalPadding,
                vertical = style.buttonLayoutStyle.verticalPadding
            )
        ) {
            // While loading, the button is also drawn at 60% alpha and without a border; otherwise
            // a border of the configured width appears only when the border color differs from the
            // background color.
            if (state.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(24.dp)
                        .semantics(mergeDescendants = false) {
                            // The spinner carries the same processing label as the button itself.
                            contentDescription = processingAccessibilityLabel
                        },
                    color = style.buttonTextStyle.color,
                    strokeWidth = 2.dp
                )
            } else {
                // The Row centers the label and the optional icon as one group inside the button.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Button text
                    Text(
                        text = config.buttonText,
                        style = resolveScopedTextStyle(style.buttonTextStyle)
                    )

                    // Add PayPal icon if wallet type is PayPal
                    if (config.recipientWallet.equals("Paypal", ignoreCase = true)) {
                        // Get PayPal icon styles
                        val iconStyles = style.iconStyles ?: PayoutIconStyles.createDefault()

                        // Consistent spacing between text and icon
                        Spacer(modifier = Modifier.width(iconStyles.iconTextSpacing.dp))

                        // Load and display custom PayPal icon with configurable size
                        val paypalIcon = painterResource(R.drawable.paypal_icon)
                        // The icon appears only when the recipient wallet matches "Paypal"
                        // ignoring case, so "PAYPAL" or "paypal" both qualify. Missing icon styles
                        // fall back to defaults, which set the spacer width and the icon's width
                        // and height in dp.
                        Image(
                            painter = paypalIcon,
                            contentDescription = paypalGraphicAccessibilityLabel,
                            modifier = Modifier.size(
                                width = iconStyles.iconWidth.dp,
                                height = iconStyles.iconHeight.dp
                            )
                        )
                    }
                }
            }
        }

        // Error message, announced politely to screen readers
        state.errorMessage?.let { message ->
            val errorAccessibilityLabel = stringResource(R.string.payout_submit_error_prefix, message)
            // The 8 dp gap and the error text exist only while errorMessage is non-null; clearing
            // the message removes both.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = message,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .semantics(mergeDescendants = false) {
                        // Polite mode lets the announcement wait for current speech instead of
                        // interrupting it.
                        liveRegion = LiveRegionMode.Polite
                        // Screen readers hear the prefix string formatted with the message, in
                        // place of the plain visible message.
                        contentDescription = errorAccessibilityLabel
                    },
                color = MaterialTheme.colorScheme.error,
                style = resolveScopedTextStyle(PxpTextAppearance.validationMessage)
            )
        }
    }
}
