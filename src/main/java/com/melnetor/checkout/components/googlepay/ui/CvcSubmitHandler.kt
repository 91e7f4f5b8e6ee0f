package com.melnetor.checkout.components.googlepay.ui

import com.melnetor.checkout.components.cardcvc.CardCvcComponent

/**
 * Handles CVC submission validation and processing for Google Pay
 */
class CvcSubmitHandler {

    /**
     * Result of CVC validation and submission attempt
     */
    sealed class SubmitResult {
        /** CVC validation succeeded, carries the CVC value */
        data class Success(val cvc: String) : SubmitResult()

        /** CVC validation failed */
        object ValidationFailed : SubmitResult()

        /** CVC value is null */
        object NullValue : SubmitResult()

        /** An error occurred during submission */
        data class Error(val exception: Exception) : SubmitResult()
    }

    /**
     * Handles the CVC submission process:
     * 1. Marks component as touched
     * 2. Validates the CVC
     * 3. Returns the CVC value if valid
     *
     * @param cvcComponent The CVC component to validate
     * @return SubmitResult indicating success, failure, or error
     */
    suspend fun handleSubmit(cvcComponent: CardCvcComponent): SubmitResult {
        return try {
            // Mark component as touched
            cvcComponent.setTouched()

            // Validate the CVC
            val validationResults = cvcComponent.validate()
            // A null isValid counts as a failure, while an empty result list passes because all()
            // is true on no elements.
            val isValid = validationResults.all { it.isValid == true }

            if (!isValid) {
                // Returns before the value is read, so an invalid CVC is never fetched.
                return SubmitResult.ValidationFailed
            }

            // Get the CVC value
            val cvcValue = cvcComponent.getValueAsync()

            // A value can be missing even after validation passes, so it is reported apart from
            // ValidationFailed.
            if (cvcValue == null) {
                SubmitResult.NullValue
            } else {
                SubmitResult.Success(cvcValue)
            }
        } catch (e: Exception) {
            // Any exception from touching, validating or reading is returned as a result instead
            // of thrown.
            SubmitResult.Error(e)
        }
    }
}
