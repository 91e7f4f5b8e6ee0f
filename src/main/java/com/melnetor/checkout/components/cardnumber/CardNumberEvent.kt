/*
 * Models the inputs to the card number field as a closed set, so value, focus, enabled, visibility
 * and config updates each carry one payload.
 */
package com.melnetor.checkout.components.cardnumber

/**
 * Events for the card number input
 */
sealed class CardNumberEvent {
    data class UpdateValue(val value: String) : CardNumberEvent()
    data class UpdateFocus(val hasFocus: Boolean) : CardNumberEvent()
    data class SetEnabled(val isEnabled: Boolean) : CardNumberEvent()
    data class SetVisible(val isVisible: Boolean) : CardNumberEvent()
    data class UpdateConfig(val config: CardNumberComponentConfig) : CardNumberEvent()
    /**
     * A singleton because a validation request needs no data.
     */
    object ValidateValue : CardNumberEvent()
}
