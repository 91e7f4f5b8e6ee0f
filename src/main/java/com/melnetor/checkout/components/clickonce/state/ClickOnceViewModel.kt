package com.melnetor.checkout.components.clickonce.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages the state of the ClickOnce component using a reducer pattern.
 * This encapsulates all state transitions in one place.
 */
class ClickOnceViewModel {

    // Private mutable state flow that we can update
    private val _state = MutableStateFlow(ClickOnceState())

    // Public exposed state flow for observing state changes
    val state: StateFlow<ClickOnceState> = _state.asStateFlow()

    /**
     * Process an event and update the state accordingly.
     * This is essentially a reducer that implements the state machine logic.
     */
    fun processEvent(event: ClickOnceEvent) {
        // Every branch copies this one snapshot, so fields an event does not name keep their
        // previous values. For example, ProcessPayment leaves selectedToken and cardData as they
        // were.
        val currentState = _state.value

        when (event) {
            is ClickOnceEvent.FetchTokens -> {
                // When we start fetching tokens, we're in a loading state
                _state.value = currentState.copy(
                    isLoading = true
                )
            }

            is ClickOnceEvent.TokensFetched -> {
                // The fetched tokens end the loading that FetchTokens started.
                _state.value = currentState.copy(
                    isLoading = false,
                    tokens = event.tokens
                )
            }

            is ClickOnceEvent.SelectToken -> {
                // Selecting a token always switches to TOKEN_SELECTION, even from NEW_CARD_ENTRY,
                // and keeps any cardData already entered.
                _state.value = currentState.copy(
                    selectedToken = event.token,
                    mode = ClickOnceState.Mode.TOKEN_SELECTION
                )
            }

            is ClickOnceEvent.ClearSelection -> {
                _state.value = currentState.copy(
                    selectedToken = null
                )
            }

            is ClickOnceEvent.SwitchToNewCard -> {
                // The selection is dropped here. SwitchToCardSelection does not bring it back.
                _state.value = currentState.copy(
                    selectedToken = null,
                    mode = ClickOnceState.Mode.NEW_CARD_ENTRY
                )
            }

            is ClickOnceEvent.SwitchToCardSelection -> {
                _state.value = currentState.copy(
                    mode = ClickOnceState.Mode.TOKEN_SELECTION
                )
            }

            is ClickOnceEvent.UpdateCardData -> {
                _state.value = currentState.copy(
                    cardData = event.cardData
                )
            }

            is ClickOnceEvent.ProcessPayment -> {
                _state.value = currentState.copy(
                    mode = ClickOnceState.Mode.PAYMENT_PROCESSING,
                    isLoading = true // Start loading when payment processing begins
                )
            }

            is ClickOnceEvent.PaymentCompleted -> {
                // This and PaymentFailed are the only branches that clear the isLoading set by
                // ProcessPayment.
                _state.value = currentState.copy(
                    isLoading = false,
                    mode = ClickOnceState.Mode.PAYMENT_RESULT,
                    paymentResult = event.result,
                    error = null
                )
            }

            is ClickOnceEvent.PaymentFailed -> {
                // Only error is set here. Any earlier paymentResult stays in the state.
                _state.value = currentState.copy(
                    isLoading = false,
                    mode = ClickOnceState.Mode.PAYMENT_RESULT,
                    error = event.error
                )
            }

            is ClickOnceEvent.DeleteToken -> {
                _state.value = currentState.copy(
                    isLoading = true // Start loading while the deletion is in progress
                )
            }

            is ClickOnceEvent.TokenDeleted -> {
                val deletedToken = event.token
                // A success without a token goes to the failure branch, because there is no id to
                // remove.
                if (event.success && deletedToken != null) {
                    // Remove the deleted token from the list
                    val updatedTokens = currentState.tokens.filterNot { it.id == deletedToken.id }

                    // Removal matches by id, so every entry with that id goes. An id not in the
                    // list leaves it unchanged but still clears isLoading.
                    _state.value = currentState.copy(
                        isLoading = false,
                        tokens = updatedTokens,
                        // If we deleted the selected token, clear the selection
                        selectedToken = if (currentState.selectedToken?.id == deletedToken.id) {
                            null
                        } else {
                            currentState.selectedToken
                        }
                    )
                } else {
                    // This branch also runs when success is true but the token is null.
                    _state.value = currentState.copy(
                        isLoading = false,
                        error = "Failed to delete card"
                    )
                }
            }
        }
    }
}
