package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.NetworkSdkException
import com.melnetor.checkout.exceptions.UnexpectedSdkException
import com.melnetor.checkout.models.ValidationResult

/**
 * Service responsible for handling errors and validation results
 * in the card submit component.
 */
internal class ErrorHandlingService(
    private val config: CardSubmitComponentConfig,
    private val stateManager: CardSubmitStateManager,
) {

    /**
     * Disabling also marks the component invalid. Both flags always move together.
     */
    private fun setDisabled(disabled: Boolean) {
        stateManager.setValid(!disabled)
        stateManager.setEnabled(!disabled)
    }

    /**
     * Handles submission errors by updating state and calling error callbacks.
     */
    fun handleSubmitError(error: Throwable) {
        // Loading and submitting are cleared before the callback, so the component is not left
        // busy after a failure.
        stateManager.setLoading(false)
        stateManager.setSubmitting(false)
        // A payment refused by the merchant's callback (null answer) ends quietly.
        if (error is java.util.concurrent.CancellationException) return

        val sdkException = when (error) {
            is BaseSdkException -> error
            is Exception -> {
                // Only a plain Exception whose message is exactly "NetWorkError" (case-sensitive)
                // maps to a network error. Non-Exception throwables are always unexpected.
                if (error.message == "NetWorkError") {
                    NetworkSdkException(error)
                } else {
                    UnexpectedSdkException(error)
                }
            }
            else -> UnexpectedSdkException(error)
        }
        // Call error callback
        config.onSubmitError?.invoke(sdkException)
    }

    /**
     * Handles validation results and updates state accordingly.
     */
    fun handleValidation(validationResults: List<ValidationResult>) {
        // Call validation callback
        config.onValidation?.invoke(validationResults)

        // Update state with first error if any
        val firstError = validationResults.firstOrNull { !it.isValid }
        // Only the first failing result's message is shown. If that message is null, the state
        // error is left unchanged.
        firstError?.errorMessage?.let { stateManager.setError(it) }
    }

    /**
     * Handles validation when submit is triggered.
     * Returns true if validation passes, false otherwise.
     */
    fun handleValidationWhenSubmit(results: List<ValidationResult>): Boolean {
        // An empty result list counts as passing.
        if (results.isEmpty()) return true

        val hasErrors = results.any { !it.isValid }
        if (hasErrors) {
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)

            // Set component invalid when field validation fails
            if (config.disableUntilValidated) {
                setDisabled(true)
            }
            // The callback receives the full list, including valid results.
            handleValidation(results)
            return false
        }

        return true
    }
}
