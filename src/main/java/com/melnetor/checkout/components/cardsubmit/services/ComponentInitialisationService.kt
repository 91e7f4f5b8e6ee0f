package com.melnetor.checkout.components.cardsubmit.services

import androidx.compose.runtime.internal.StabilityInferred

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.components.newCard.NewCardComponentElement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Service responsible for component initialization.
 * Handles setup of consent listeners and state change monitoring.
 */
internal class ComponentInitialisationService(
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Initializes the component by setting up all necessary listeners and state.
     */
    fun initialiseComponent(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
    ) {
        setupConsentComponentListener(config, stateManager)
        setupStateChangeListener(config, stateManager)

        // Set initial validity state
        stateManager.setValid(!config.disableUntilValidated)
    }

    /**
     * Sets up listener for consent component state changes.
     */
    private fun setupConsentComponentListener(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
    ) {
        // Handle standalone consent component
        config.cardConsentComponent?.let { consentComponent ->
            coroutineScope.launch {
                // Runs until coroutineScope is cancelled. The consent is stored before the
                // callback runs, so onConsentChanged observers see it already applied.
                consentComponent.state.collect { state ->
                    stateManager.setConsent(state.isChecked)
                    config.onConsentChanged?.invoke(state.isChecked)
                }
            }
        }

        // Handle consent within new card component
        val newCardComponent = config.newCardComponent
            ?: return

        // The cast to a nullable type lets only null through; a non-null element of any other type
        // throws ClassCastException.
        val newCardElement = newCardComponent.element as NewCardComponentElement?
            ?: return

        val consentComponent = newCardElement.cardConsent
            ?: return

        // When both a standalone and an embedded consent component exist, both collectors write
        // the same consent flag, so whichever emits last wins.
        coroutineScope.launch {
            consentComponent.state.collect { state ->
                stateManager.setConsent(state.isChecked)
                config.onConsentChanged?.invoke(state.isChecked)
            }
        }
    }

    /**
     * Sets up listener for card submit state changes and notifies consumers.
     */
    private fun setupStateChangeListener(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
    ) {
        // With no onChange set, this collector still runs but does nothing.
        coroutineScope.launch {
            stateManager.state.collect { state ->
                config.onChange?.invoke(state)
            }
        }
    }
}
