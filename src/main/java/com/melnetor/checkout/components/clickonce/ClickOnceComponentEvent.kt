package com.melnetor.checkout.components.clickonce

import com.melnetor.checkout.models.CardToken

/**
 * Event handling for ClickOnceComponent events
 */
sealed class ClickOnceComponentEvent {

    /**
     * Updates the ClickOnceComponentConfig
     * This action allows changing the component's configuration
     */
    data class UpdateConfig(val config: ClickOnceComponentConfig) : ClickOnceComponentEvent()

    /**
     * Sets the enabled state of the component
     * This action enables or disables user interaction
     */
    data class SetEnabled(val isEnabled: Boolean) : ClickOnceComponentEvent()

    /**
     * Sets the visibility state of the component
     * This action controls whether the component is visible
     */
    data class SetVisible(val isVisible: Boolean) : ClickOnceComponentEvent()

    /**
     * Validates the component value
     * This action validates the current state of the component
     */
    object ValidateValue : ClickOnceComponentEvent()

    /**
     * Initiates the submit action
     * This action is called when the component is submitted
     *
     */
    object SubmitPayment : ClickOnceComponentEvent()

    /**
     * Updates the focus state of the component
     * This action is called when the component gains or loses focus
     *
     * @param hasFocus whether the component has focus
     */
    data class UpdateFocus(val hasFocus: Boolean) : ClickOnceComponentEvent()

    /**
     * Select a card for payment processing
     * This action is called when a card is selected
     *
     * @param token the selected card token
     */
    data class SelectToken(val token: CardToken) : ClickOnceComponentEvent()

    /**
     * Updates the CVC (Card Verification Code) value for the selected card
     * This action is called when user modifies the CVC field
     */
    data class UpdateCvcValue(val value: String) : ClickOnceComponentEvent()
}
