/*
 * Holds an immutable snapshot of one card submit flow: card and address data, consent, busy,
 * valid, enabled and visible flags, error text, the submit result with its transaction state, 3DS
 * authentication data and an analytics label. Changes produce new instances through update, which
 * wraps copy and defaults every argument to the current value, so callers pass only the fields
 * that change. Derived checks read the snapshot: processing while loading or submitting, hasError
 * whenever errorMessage is non-null, and completed only when a non-null result passes the
 * authorised-or-captured success check with transactionState; a null result gives false.
 */
package com.melnetor.checkout.components.cardsubmit.state

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.isAuthorisedOrCapturedSuccess
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData

/**
 * State model for CardSubmitComponent
 */
data class CardSubmitState(
    val cardComponentData: CardComponentData? = null,
    val addressVerification: AddressVerification? = null,
    val hasConsent: Boolean = false,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isValid: Boolean = false,
    val isEnabled: Boolean = true,
    val isVisible: Boolean = true,
    val errorMessage: String? = null,
    val result: SubmitResult? = null,
    val transactionState: String? = null,
    val authenticationData: ThreeDSAuthenticationData? = null,
    val analyticsComponentType: String = "CardSubmitComponent"
) {
    companion object {
        /**
         * All-default starting value that the manager seeds its flow with: no data, no consent,
         * not loading, not valid, but enabled and visible, with no error or result.
         */
        val Initial = CardSubmitState()
    }

    /**
     * Creates a new state with updated values
     */
    fun update(
        cardComponentData: CardComponentData? = this.cardComponentData,
        addressVerification: AddressVerification? = this.addressVerification,
        hasConsent: Boolean = this.hasConsent,
        isLoading: Boolean = this.isLoading,
        isSubmitting: Boolean = this.isSubmitting,
        isValid: Boolean = this.isValid,
        isEnabled: Boolean = this.isEnabled,
        isVisible: Boolean = this.isVisible,
        errorMessage: String? = this.errorMessage,
        result: SubmitResult? = this.result,
        transactionState: String? = this.transactionState,
        authenticationData: ThreeDSAuthenticationData? = this.authenticationData,
        analyticsComponentType: String = this.analyticsComponentType
    ): CardSubmitState = copy(
        cardComponentData = cardComponentData,
        addressVerification = addressVerification,
        hasConsent = hasConsent,
        isLoading = isLoading,
        isSubmitting = isSubmitting,
        isValid = isValid,
        isEnabled = isEnabled,
        isVisible = isVisible,
        errorMessage = errorMessage,
        result = result,
        transactionState = transactionState,
        authenticationData = authenticationData,
        analyticsComponentType = analyticsComponentType
    )

    /**
     * Check if state is in processing mode (loading or submitting)
     */
    fun isProcessing(): Boolean = isLoading || isSubmitting

    /**
     * Check if state has error
     */
    val hasError: Boolean
        get() = errorMessage != null

    /**
     * Check if submission completed successfully
     */
    fun isCompleted(): Boolean = result?.isAuthorisedOrCapturedSuccess(transactionState) == true
}
