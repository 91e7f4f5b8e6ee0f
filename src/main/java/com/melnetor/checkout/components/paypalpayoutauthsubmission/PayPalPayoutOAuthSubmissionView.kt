/*
 * Renders a full-width button that asks the component to start the OAuth flow, swapping its label
 * and PayPal icon for a spinner while loading, and shows an error text under it when the flow ends
 * in an error with a message. Flow state comes from the component's state flow, while the loading
 * and enabled flags come from component methods read on each recomposition. An effect watches the
 * flow state and loading flag and asks the component to reset to ready when a cancel or error
 * outcome is still loading. After the column, the coordinator's WebView dialog is drawn whenever
 * the component says it should be.
 */
package com.melnetor.checkout.components.paypalpayoutauthsubmission

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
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
 * Displays the PayPal Payout authentication button and manages the flow
 * result feedback (error messages, loading state, WebView dialog).
 */
@Composable
fun PayPalPayoutOAuthSubmissionView(
    component: PayPalPayoutOAuthSubmissionComponent,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // collectAsState subscribes to the component's state flow, so each new emission recomposes
    // this function and re-reads everything below.
    val state by component.state.collectAsState()
    val config = component.config
    // The component sets a default style at construction; the fallback only satisfies the type.
    val styles = config.style ?: PayPalPayoutOAuthSubmissionStyle.createDefault()
    // Both flags come from component methods rather than from state fields, so they are
    // re-evaluated on each recomposition, such as one caused by a new state emission.
    val isLoading = component.shouldShowLoading()
    val isButtonEnabled = component.calculateButtonEnabled()

    // Reset state to Ready if a cancel or error flow outcome is left in the loading state.
    LaunchedEffect(state.flowState, state.isLoading) {
        // The effect restarts whenever flowState or isLoading changes. For example, OAUTH_CANCEL
        // with isLoading true triggers the reset, while PAYOUT_ERROR with isLoading false does
        // nothing and leaves the error text below visible.
        val cancellableErrorStates = listOf(
            PayPalOAuthFlowState.OAUTH_CANCEL,
            PayPalOAuthFlowState.PAYOUT_CANCEL,
            PayPalOAuthFlowState.OAUTH_ERROR,
            PayPalOAuthFlowState.PAYOUT_ERROR,
        )
        if (state.flowState in cancellableErrorStates && state.isLoading) {
            component.forceResetToReady()
        }
    }

    // The cast requires getResource to return a PayPalPayoutOAuthSubmissionComponentResource; any
    // other type throws ClassCastException during composition.
    val a11yResource = component.getResource() as PayPalPayoutOAuthSubmissionComponentResource
    // stringResource is composable and cannot be called inside the semantics lambdas below, so
    // both labels are resolved here first.
    val loadingA11yLabel = stringResource(R.string.paypal_payout_auth_loading_please_wait)
    val iconA11yLabel = stringResource(R.string.paypal_payout_auth_icon_accessibility_label)

    // The disabled colors below equal the enabled ones, so a disabled button looks like an enabled
    // one. Only the 0.6 alpha applied while loading dims it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(styles.buttonLayoutStyle.margin),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // PayPal Payout button
        Button(
            onClick = {
                if (isButtonEnabled) {
                    // The click handler checks the isButtonEnabled value captured at the last
                    // composition, in addition to the Button's own enabled flag.
                    component.handleEvent(PayPalPayoutOAuthSubmissionEvent.StartOAuth, context)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(styles.buttonLayoutStyle.buttonHeight.dp)
                .alpha(if (isLoading) 0.6f else 1.0f)
                .shadow(
                    elevation = styles.buttonLayoutStyle.elevation,
                    shape = RoundedCornerShape(styles.buttonLayoutStyle.borderRadius.dp),
                    spotColor = styles.buttonLayoutStyle.shadowColor,
                )
                .semantics {
                    // While loading, the button announces the loading string; otherwise it uses
                    // the resource label, falling back to config.buttonText when that label is
                    // null.
                    contentDescription = if (isLoading) {
                        loadingA11yLabel
                    } else {
                        a11yResource.accessibilityLabel ?: config.buttonText
                    }
                    // The hint is exposed as stateDescription only when it is non-null and the
                    // button is not loading.
                    if (a11yResource.accessibilityHint != null && !isLoading) {
                        stateDescription = a11yResource.accessibilityHint
                    }
                },
            enabled = isButtonEnabled,
            shape = RoundedCornerShape(styles.buttonLayoutStyle.borderRadius.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = styles.backgroundColor,
                contentColor = styles.buttonTextStyle.color,
                disabledContainerColor = styles.backgroundColor,
                disabledContentColor = styles.buttonTextStyle.color,
            ),
            border = if (!isLoading && styles.borderColor != styles.backgroundColor) {
                // A border is drawn only when not loading and when its color differs from the
                // background. A stroke in the background color would add nothing visible.
                BorderStroke(styles.buttonLayoutStyle.borderWidth.dp, styles.borderColor)
            } else {
                null
            },
            contentPadding = PaddingValues(
                horizontal = styles.buttonLayoutStyle.horizontalPadding,
                vertical = styles.buttonLayoutStyle.verticalPadding,
            ),
        ) {
            when {
                isLoading -> {
                    // The spinner has a fixed 24dp size and 2dp stroke, is tinted with the text
                    // color, and carries the same loading label as the button.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(24.dp)
                            .semantics { contentDescription = loadingA11yLabel },
                        color = styles.buttonTextStyle.color,
                        strokeWidth = 2.dp,
                    )
                }
                else -> {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            text = config.buttonText,
                            style = styles.buttonTextStyle.resolveScopedTextStyle(),
                        )
                        // When no icon styles are configured, default spacing and icon dimensions
                        // are used.
                        val iconStyles = styles.iconStyles ?: PayoutIconStyles.createDefault()
                        Spacer(modifier = Modifier.width(iconStyles.iconTextSpacing.dp))
                        // The icon is always tinted white, whatever color the button text uses.
                        Image(
                            painter = painterResource(R.drawable.paypal_icon),
                            contentDescription = iconA11yLabel,
                            modifier = Modifier.size(
                                iconStyles.iconWidth.dp,
                                iconStyles.iconHeight.dp,
                            ),
                            colorFilter = ColorFilter.tint(Color.White),
                        )
                    }
                }
            }
        }

        // Error message (shown below the button when in an error state)
        val isError = state.flowState == PayPalOAuthFlowState.OAUTH_ERROR ||
            state.flowState == PayPalOAuthFlowState.PAYOUT_ERROR
        // Only OAUTH_ERROR and PAYOUT_ERROR with a non-null message show text, so cancel states
        // show nothing here. The !! reads are safe from change because state is a single snapshot
        // taken for this composition.
        if (isError && state.errorMessage != null) {
            // The spoken description wraps the message in the error prefix format string, while
            // the visible text shows the message alone.
            val errorA11yDescription = stringResource(
                R.string.paypal_payout_auth_error_prefix,
                state.errorMessage!!,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = state.errorMessage!!,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .semantics {
                        // A polite live region lets screen readers announce a new error without
                        // interrupting current speech.
                        liveRegion = LiveRegionMode.Polite
                        contentDescription = errorA11yDescription
                    },
                color = MaterialTheme.colorScheme.error,
                style = PxpTextAppearance.validationMessage.resolveScopedTextStyle(),
            )
        }
    }

    // OAuth WebView dialog
    if (component.shouldRenderOAuthDialog()) {
        // The coordinator is fetched with the current context on every recomposition in which the
        // dialog should render, and its dialog is emitted after the column, not inside it.
        component.getCurrentCoordinator(context).RenderWebViewDialog()
    }
}
