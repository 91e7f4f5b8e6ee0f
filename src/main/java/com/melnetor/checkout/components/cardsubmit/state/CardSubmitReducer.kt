/*
 * Builds each new card submission state from the current state and one action, with no state kept
 * in the reducer itself. The caller holds the state and feeds actions in order, keeping each
 * returned value as the input for the next call. Most actions copy the state and overwrite one
 * field, SetResult overwrites two, and Reset discards everything.
 */
package com.melnetor.checkout.components.cardsubmit.state

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData

class CardSubmitReducer {

    /**
     * Never changes the state passed in; each branch returns a copy, so earlier snapshots held by
     * callers stay as they were.
     */
    fun reduce(state: CardSubmitState, action: Action): CardSubmitState {
        // The when is used as an expression over a sealed class, so adding an Action subclass
        // without a branch here stops compilation.
        return when (action) {
            is Action.SetCardComponentData ->
                state.copy(cardComponentData = action.data)

            is Action.SetAddressVerification ->
                state.copy(addressVerification = action.data)

            is Action.SetConsent ->
                state.copy(hasConsent = action.hasConsent)

            is Action.SetLoading ->
                state.copy(isLoading = action.isLoading)

            is Action.SetSubmitting ->
                state.copy(isSubmitting = action.isSubmitting)

            is Action.SetValid ->
                state.copy(isValid = action.isValid)

            is Action.SetEnabled ->
                state.copy(isEnabled = action.isEnabled)

            is Action.SetError ->
                state.copy(errorMessage = action.errorMessage)

            is Action.SetResult ->
                state.copy(
                    result          = action.result,
                    transactionState = action.transactionState
                )

            is Action.SetAuthenticationData ->
                state.copy(authenticationData = action.authenticationData)

            // Leaves every field of the state unchanged
            is Action.SetValidationResults ->
                state.copy()

            is Action.SetAnalyticsComponentType ->
                state.copy(analyticsComponentType = action.analyticsComponentType)

            // Returns the shared initial state instead of a copy, so consent, card data and any
            // result are all dropped together.
            Action.Reset ->
                CardSubmitState.Initial
        }
    }

    /**
     * Each subclass carries the value that replaces the matching state field.
     */
    sealed class Action {

        data class SetCardComponentData(val data: CardComponentData)               : Action()
        data class SetAddressVerification(val data: AddressVerification)           : Action()
        data class SetConsent(val hasConsent: Boolean)                             : Action()
        data class SetLoading(val isLoading: Boolean)                              : Action()
        data class SetSubmitting(val isSubmitting: Boolean)                        : Action()
        data class SetValid(val isValid: Boolean)                                  : Action()
        data class SetEnabled(val isEnabled: Boolean)                              : Action()
        /**
         * A null message clears any earlier error.
         */
        data class SetError(val errorMessage: String?)                             : Action()
        /**
         * transactionState defaults to null, so SetResult(r) after a state holding
         * transactionState "X" leaves it null, not "X".
         */
        data class SetResult(
            val result: SubmitResult?,
            val transactionState: String? = null
        )                                                                          : Action()
        /**
         * A null value clears previously stored authentication data.
         */
        data class SetAuthenticationData(val authenticationData: ThreeDSAuthenticationData?) : Action()
        data class SetValidationResults(val results: List<ValidationResult>)       : Action()
        data class SetAnalyticsComponentType(val analyticsComponentType: String)   : Action()
        /**
         * Declared as an object, so reduce matches it by equality rather than with an is check.
         */
        object Reset                                                                : Action()
    }
}
