package com.melnetor.checkout.components.cardsubmit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.melnetor.checkout.analytics.CardSubmitAnalyticsTracker
import com.melnetor.checkout.components.cardsubmit.renderers.CardSubmitComponentRenderer
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardIntentType

/**
 * UI component for the CardSubmit component
 *
 * @param component The CardSubmitComponent instance for state management
 * @param modifier Modifier for the component layout
 */
@Composable
fun CardSubmitView(
    component: CardSubmitComponent,
    modifier: Modifier = Modifier
) {
    // Collecting here recomposes the view on every component state change.
    val state by component.state.collectAsState()

    // Extract values from component
    val componentId = component.componentId
    val style = component.config.style
    val isLoading = state.isLoading
    // The button is disabled while loading even when enabled, so repeat taps cannot resubmit.
    val isEnabled = state.isEnabled && !state.isLoading
    // A configured buttonText overrides the intent-based label.
    val buttonText = getButtonText(component)
    val buttonModifier = modifier.fillMaxWidth()

    // Simple UI orchestration - delegates to component for business logic
    val onSubmit = remember(componentId, component) {
        {
            // Track detect_click analytics event before calling public API
            val sdkConfig = DependencyProvider.provideSdkConfig()
            // The click is tracked before submit(), so it is recorded even if submission throws.
            CardSubmitAnalyticsTracker.trackDetectClick(
                componentId = componentId,
                sessionId = sdkConfig.session.sessionId
            )
            component.submit()
        }
    }

    // Delegate to component renderer - no business logic here
    CardSubmitComponentRenderer(
        onClick = onSubmit,
        loading = isLoading,
        enabled = isEnabled,
        style = style,
        text = buttonText,
        modifier = buttonModifier
    )
}

/**
 * Determine appropriate button text based on transaction context
 */
private fun getButtonText(component: CardSubmitComponent): String {
    // Use component configuration if specified
    component.config.buttonText?.let { return it }

    // Otherwise, use provider intent context
    val sdkConfig = DependencyProvider.provideSdkConfig()
    val intent = sdkConfig.transactionData.intent

    // A null intent or card falls back to the payment label; only Payout shows the withdraw label.
    return when (intent?.card) {
        is CardIntentType.Payout -> "Withdraw"
        else -> "Pay Now"
    }
}
