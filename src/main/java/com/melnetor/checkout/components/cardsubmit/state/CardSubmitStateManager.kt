/*
 * Declares the contract for owning card submit state: observers read it as a StateFlow, and
 * writers change it only through one setter per field, a bulk validation update and a reset.
 */
package com.melnetor.checkout.components.cardsubmit.state

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import kotlinx.coroutines.flow.StateFlow

internal interface CardSubmitStateManager {
    val state: StateFlow<CardSubmitState>
    fun setCardComponentData(data: CardComponentData)
    fun setAddressVerification(data: AddressVerification)
    fun setConsent(hasConsent: Boolean)
    fun setLoading(isLoading: Boolean)
    fun setSubmitting(isSubmitting: Boolean)
    fun setValid(isValid: Boolean)
    fun setEnabled(isEnabled: Boolean)
    fun setError(errorMessage: String?)
    /**
     * The transactionState is stored beside the result and is the value isCompleted passes to the
     * success check; it defaults to null when omitted.
     */
    fun setResult(result: SubmitResult?, transactionState: String? = null)
    fun setAuthenticationData(authenticationData: ThreeDSAuthenticationData?)
    fun setAnalyticsComponentType(analyticsComponentType: String)
    fun setValidationResults(results: List<ValidationResult>)
    fun resetState()
}
