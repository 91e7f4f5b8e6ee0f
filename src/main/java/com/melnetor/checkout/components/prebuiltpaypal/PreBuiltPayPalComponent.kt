/*
 * Wraps a PayPal child component and an optional toggle child, both read from the element, into
 * one pre-built checkout component. Validation, config updates and SDK config first go through the
 * base class and are then passed on to the PayPal child; config updates also reach the toggle when
 * one exists. On detach it reports an abandonment analytics event with the session id, and it
 * draws its view only while the config is visible.
 */
package com.melnetor.checkout.components.prebuiltpaypal

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melnetor.checkout.analytics.ComponentAbandonmentAnalyticsEvent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.paypal.PayPalComponent
import com.melnetor.checkout.components.preBuilt.PreBuiltComponent
import com.melnetor.checkout.components.toggle.ToggleComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult

/**
 * PreBuilt PayPal Component
 *
 * Standalone PayPal-specific pre-built component.
 */
class PreBuiltPayPalComponent(
    initialConfig: PreBuiltPayPalComponentConfig,
    sdkConfig: PxpSdkConfig,
    element: PreBuiltPayPalComponentElement,
) : PreBuiltComponent<PreBuiltPayPalComponentConfig, BaseComponentResource, PreBuiltPayPalComponentElement>(
    initialConfig = initialConfig,
    sdkConfig = sdkConfig,
    element = element,
) {
    override val componentType: String = "preBuiltPayPal"

    init {
        setupChildComponents()
    }

    private fun setupChildComponents() {
    }

    override var onFocusChange: ((Boolean) -> Unit)? = null

    /**
     * Read from the element on each access rather than stored in a field.
     */
    val paypalComponent: PayPalComponent
        get() = element.paypal

    val toggleComponent: ToggleComponent?
        get() = element.toggle

    override fun getValue(): Any? = null

    /**
     * Only the PayPal child's results are collected, with the child validating against a null
     * value; the toggle adds nothing to this list.
     */
    override fun validate(value: Any?): List<ValidationResult> {
        val results = mutableListOf<ValidationResult>()
        results.addAll(paypalComponent.validate(null))
        return results
    }

    override fun validateWhenSubmit(): List<ValidationResult> = validate()

    /**
     * Each child config is passed on only when non-null, so leaving paypalConfig or toggleConfig
     * null skips that child's updateConfig call.
     */
    override fun updateConfig(newConfig: PreBuiltPayPalComponentConfig) {
        super.updateConfig(newConfig)

        newConfig.paypalConfig?.let { paypalComponent.updateConfig(it) }
        // If the element has no toggle, a given toggleConfig is dropped.
        newConfig.toggleConfig?.let { toggleComponent?.updateConfig(it) }
    }

    override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        super.applySdkConfig(newSdkConfig)

        paypalComponent.applySdkConfig(newSdkConfig)
    }

    override fun onDetached() {
        super.onDetached()

        // componentType, "preBuiltPayPal", names this component in the event.
        val abandonmentEvent = ComponentAbandonmentAnalyticsEvent(
            sessionId = checkoutConfig.session.sessionId,
            componentType = componentType,
        )
        DependencyProvider.trackAnalyticsEvent(abandonmentEvent)
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // When hidden, nothing is composed at all.
        if (config.isVisible) {
            PreBuiltPayPalView(component = this, modifier = modifier)
        }
    }
}
