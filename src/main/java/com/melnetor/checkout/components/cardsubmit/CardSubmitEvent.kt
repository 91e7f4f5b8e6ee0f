package com.melnetor.checkout.components.cardsubmit

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData

/**
 * Events emitted by the CardSubmit component
 *
 * The CardSubmit component provides a submit button for card payments.
 * It supports intent-aware rendering (Payment/Payout).
 */
internal sealed class CardSubmitEvent {

    /**
     * Component enabled/disabled status changed
     */
    data class UpdateEnabled(val isEnabled: Boolean) : CardSubmitEvent()

    /**
     * Component visibility changed
     */
    data class UpdateVisibility(val isVisible: Boolean) : CardSubmitEvent()

    /**
     * Card component data updated
     */
    data class UpdateCardComponentData(
        val data: CardComponentData
    ) : CardSubmitEvent()

    /**
     * Card-on-file selection status changed
     */
    data class UpdateCardOnFileSelection(
        val isSelected: Boolean
    ) : CardSubmitEvent()

    /**
     * Analytics component type updated
     */
    data class UpdateAnalyticsComponentType(
        val componentType: String
    ) : CardSubmitEvent()

    /**
     * Address verification data updated
     */
    data class UpdateAddressVerification(
        val data: AddressVerification
    ) : CardSubmitEvent()

    /**
     * Consent status changed
     */
    data class UpdateConsent(
        val hasConsent: Boolean
    ) : CardSubmitEvent()

    /**
     * Submit button clicked
     */
    object Submit : CardSubmitEvent()

    /**
     * Set loading state
     */
    data class SetLoading(val isLoading: Boolean) : CardSubmitEvent()

    /**
     * Update error message
     */
    data class UpdateErrorMessage(val errorMessage: String?) : CardSubmitEvent()

    /**
     * Reset submit state
     */
    object ResetSubmitState : CardSubmitEvent()
}
