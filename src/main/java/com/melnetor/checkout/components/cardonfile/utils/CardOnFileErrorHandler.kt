/*
 * Turns failures in the Card on File flow into a UI error state and an optional callback
 * notification. Each handler picks a display message, preferring the configured override over the
 * failure's own text. It passes that message to updateState together with a
 * CardOnFileUiState.Error holding the same text, and only then invokes errorCallback. The callback
 * gets the failure's own message or fallback, never the override. handleInitialLoadError leaves
 * the state change entirely to the caller's argument-free updateState.
 */
package com.melnetor.checkout.components.cardonfile.utils

import com.melnetor.checkout.components.cardonfile.CardOnFileUiState
import com.melnetor.checkout.services.network.NetworkResult

/**
 * Handles error mapping and reporting for Card on File component
 */
class CardOnFileErrorHandler(
    @Suppress("unused") private val tag: String
) {

    /**
     * Handle exception errors
     */
    fun handleError(
        exception: Exception,
        configErrorMessage: String?,
        errorCallback: ((String) -> Unit)?,
        updateState: (String, CardOnFileUiState) -> Unit
    ) {
        val errorMessage = exception.message ?: "Unknown error occurred"
        // The override only changes what is shown. With configErrorMessage "Could not load cards"
        // and exception message "timeout", the state shows the override, while the callback below
        // receives "timeout".
        val displayMessage = configErrorMessage ?: errorMessage
        updateState(displayMessage, CardOnFileUiState.Error(displayMessage))
        errorCallback?.invoke(errorMessage)
    }

    /**
     * Handle unknown errors
     */
    fun handleError(
        error: Any,
        configErrorMessage: String?,
        errorCallback: ((String) -> Unit)?,
        updateState: (String, CardOnFileUiState) -> Unit
    ) {
        val errorMessage = "Unknown error occurred"
        val displayMessage = configErrorMessage ?: errorMessage
        updateState(displayMessage, CardOnFileUiState.Error(displayMessage))
        errorCallback?.invoke(errorMessage)
    }

    /**
     * Handle network errors from NetworkResult
     */
    fun handleNetworkError(
        result: NetworkResult.Error,
        configErrorMessage: String?,
        errorCallback: ((String) -> Unit)?,
        updateState: (String, CardOnFileUiState) -> Unit
    ) {
        // The network fallback text is "Unknown error", shorter than the other handlers' "Unknown
        // error occurred", so callers matching on the text must expect both.
        val errorMessage = result.errorMessage ?: "Unknown error"
        val displayMessage = configErrorMessage ?: errorMessage
        updateState(displayMessage, CardOnFileUiState.Error(displayMessage))
        errorCallback?.invoke(result.errorMessage ?: "Unknown error")
    }

    /**
     * Handle unknown result type
     */
    fun handleUnknownError(
        configErrorMessage: String?,
        errorCallback: ((String) -> Unit)?,
        updateState: (String, CardOnFileUiState) -> Unit
    ) {
        val errorMessage = "Unknown error occurred"
        val displayMessage = configErrorMessage ?: errorMessage
        updateState(displayMessage, CardOnFileUiState.Error(displayMessage))
        errorCallback?.invoke(errorMessage)
    }

    /**
     * Handle initial load errors
     */
    fun handleInitialLoadError(
        errorMessage: String?,
        errorCallback: ((String) -> Unit)?,
        updateState: () -> Unit
    ) {
        updateState()
        errorCallback?.invoke(errorMessage ?: "Unknown error occurred")
    }
}
