/*
 * Wraps the generic checkbox as a card-storage consent control that renders CardConsentView and
 * reports each check or uncheck as an analytics event. Events flow through handleEvent. The base
 * checkbox handles the event first, and then the consent action is tracked with the session ID
 * from the supplied SDK config.
 */
package com.melnetor.checkout.components.cardconsent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.analytics.ComponentInteractionAnalyticsEvent
import com.melnetor.checkout.components.checkbox.CheckboxComponent
import com.melnetor.checkout.components.checkbox.CheckboxEvent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig

/**
 * Card consent component for saving payment card information
 */
open class CardConsentComponent(
    config: CardConsentConfig = CardConsentConfig(),
    private val providedSdkConfig: PxpSdkConfig
) : CheckboxComponent<CardConsentConfig>(config, "card-consent") {

    override var config: CardConsentConfig = config

    override val componentType: String = "cardConsent"

    /**
     * Builds the Composable View using [CardConsentView].
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        // When the config is hidden, nothing is emitted, so the view takes no space in the layout.
        if (config.isVisible) {
            CardConsentView(
                component = this,
                modifier = modifier
            )
        }
    }

    private fun trackConsentChange(isChecked: Boolean) {
        // The checked flag maps to a fixed action name; for example, true gives consent_granted.
        val action = if (isChecked) "consent_granted" else "consent_revoked"
        // The session ID is read at the moment each event is tracked.
        val sessionId = providedSdkConfig.session.sessionId
        DependencyProvider.trackAnalyticsEvent(
            ComponentInteractionAnalyticsEvent(
                componentType = componentType,
                interactionType = action,
                componentId = this.componentId,
                sessionId = sessionId
            )
        )
    }

    override fun handleEvent(event: CheckboxEvent) {
        // Base handling runs before tracking. Other event types still reach the base class but
        // produce no analytics event.
        super.handleEvent(event)

        if (event is CheckboxEvent.UpdateChecked) {
            trackConsentChange(event.isChecked)
        }
    }

}
