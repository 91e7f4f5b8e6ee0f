/*
 * Keeps card submit state in one MutableStateFlow seeded with CardSubmitState.Initial and exposes
 * it read-only. Nearly every setter wraps its argument in a reducer action and passes it to
 * dispatch, which folds it into the current state in an atomic update. The one exception is a
 * non-null error: it skips the reducer and writes the state directly, while a null error still
 * goes through the SetError action.
 */
package com.melnetor.checkout.components.cardsubmit.state

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Manager for CardSubmit state. Dispatched actions are reduced by [CardSubmitReducer]
 * and applied to a [StateFlow] using atomic updates.
 */
internal class CardSubmitStateManagerImpl : CardSubmitStateManager {
    private val reducer = CardSubmitReducer()
    private val _state = MutableStateFlow(CardSubmitState.Initial)
    /**
     * Observers get a read-only view, so state changes can only come through this manager's
     * methods.
     */
    override val state: StateFlow<CardSubmitState> = _state.asStateFlow()

    private fun dispatch(action: CardSubmitReducer.Action) {
        // MutableStateFlow.update retries the lambda if another thread changed the value in
        // between, so reduce may run more than once for a single action and must not have side
        // effects.
        _state.update { reducer.reduce(it, action) }
    }

    override fun setCardComponentData(data: CardComponentData) =
        dispatch(CardSubmitReducer.Action.SetCardComponentData(data))

    override fun setAddressVerification(data: AddressVerification) =
        dispatch(CardSubmitReducer.Action.SetAddressVerification(data))

    override fun setConsent(hasConsent: Boolean) =
        dispatch(CardSubmitReducer.Action.SetConsent(hasConsent))

    override fun setLoading(isLoading: Boolean) =
        dispatch(CardSubmitReducer.Action.SetLoading(isLoading))

    override fun setSubmitting(isSubmitting: Boolean) =
        dispatch(CardSubmitReducer.Action.SetSubmitting(isSubmitting))

    override fun setValid(isValid: Boolean) =
        dispatch(CardSubmitReducer.Action.SetValid(isValid))

    override fun setEnabled(isEnabled: Boolean) =
        dispatch(CardSubmitReducer.Action.SetEnabled(isEnabled))

    /**
     * Non-null messages take the direct path below, so any handling the reducer gives SetError
     * runs only when clearing the error.
     */
    override fun setError(errorMessage: String?) {
        if (errorMessage != null) {
            handleErrorState(errorMessage)
        } else {
            dispatch(CardSubmitReducer.Action.SetError(errorMessage))
        }
    }

    /**
     * Overrides inherit the interface default, so callers that omit transactionState pass null.
     */
    override fun setResult(result: SubmitResult?, transactionState: String?) =
        dispatch(CardSubmitReducer.Action.SetResult(result, transactionState))

    override fun setAuthenticationData(authenticationData: ThreeDSAuthenticationData?) =
        dispatch(CardSubmitReducer.Action.SetAuthenticationData(authenticationData))

    override fun setAnalyticsComponentType(analyticsComponentType: String) =
        dispatch(CardSubmitReducer.Action.SetAnalyticsComponentType(analyticsComponentType))

    override fun setValidationResults(results: List<ValidationResult>) =
        dispatch(CardSubmitReducer.Action.SetValidationResults(results))

    override fun resetState() =
        dispatch(CardSubmitReducer.Action.Reset)

    /**
     * Applies the copied state to the flow atomically without going through the reducer.
     */
    private fun handleErrorState(errorMessage: String) {
        // Only these four fields change; card data, result and every other field carry over
        // unchanged, so the component becomes usable again after a failure.
        _state.update { it.copy(
            isLoading = false,
            isSubmitting = false,
            isEnabled = true,
            errorMessage = errorMessage,
        ) }
    }
}
