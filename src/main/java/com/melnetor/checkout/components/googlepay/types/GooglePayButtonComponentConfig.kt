/*
 * Holds the merchant-supplied settings and callback hooks for a Google Pay button, added to the
 * fields it inherits from AuthenticationConfig. Every property is a mutable var that is nullable
 * or has a default, so an instance built with the empty constructor is usable before anything is
 * assigned. Through its nested UpdatedConfigs, a RetryConfiguration can carry replacement
 * authentication and authorisation hooks.
 */
package com.melnetor.checkout.components.googlepay.types

import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.components.googlepay.ui.CvcVerificationDialogConfig
import com.melnetor.checkout.components.googlepayconsent.GooglePayConsentComponent
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.types.AuthenticationConfig
import kotlinx.coroutines.Deferred

/**
 * The Google Pay button's settings, created by the merchant's app and set property by property.
 */
class GooglePayButtonComponentConfig() : AuthenticationConfig() {

    /**
     * Chosen through collectCvc, which starts as DEFAULT.
     */
    enum class CvcCollectionStrategy {
        /**
         * Always collect the CVC.
         */
        ALWAYS,

        /**
         * Never add the CVC component.
         */
        NEVER,

        /**
         * Default CVC collection behaviour.
         */
        DEFAULT
    }

    /**
     * Returned by onPreRetrySoftDecline: a retry flag plus optional replacement hooks, which stay
     * null unless supplied.
     */
    data class RetryConfiguration(
        val retry: Boolean,
        val updatedConfigs: UpdatedConfigs? = null
    ) {
        /**
         * Each hook defaults to null; unlike the top-level property, this onPreAuthorisation must
         * return a non-null GooglePayTransactionInitData.
         */
        data class UpdatedConfigs(
            val onPreInitiateAuthentication:
            (() -> PreInitiateIntegratedAuthenticationData)? = null,
            val onPreAuthentication: (suspend () -> InitiateIntegratedAuthenticationData)? = null,
            val onPreAuthorisation: (suspend (PreAuthorisationData) -> GooglePayTransactionInitData)? = null
        )
    }

    var style: GooglePayButtonStyle? = null
    var paymentDataRequest: PaymentDataRequest? = null
    var existingPaymentMethodRequired: Boolean = false
    var googlePayConsentComponent: GooglePayConsentComponent? = null
    var collectCvc: CvcCollectionStrategy = CvcCollectionStrategy.DEFAULT
    var cvcVerificationPopupConfig: CvcVerificationDialogConfig? = null

    /**
     * The consent check is synchronous, while custom validation is a suspend function; both answer
     * true or false.
     */
    var onGetConsent: (() -> Boolean)? = null
    var onCustomValidation: (suspend () -> Boolean)? = null

    /**
     * Both the incoming intermediate data and the returned value are untyped Any?.
     */
    var onPaymentDataChanged: ((intermediatePaymentData: Any?) -> Any?)? = null
    /**
     * Returns a Deferred<Unit>, so the handler can hand back pending coroutine work instead of a
     * plain value.
     */
    var onGooglePaymentButtonClicked: (() -> Deferred<Unit>)? = null

    var onPreRetrySoftDecline: ((data: SubmitResult) -> RetryConfiguration)? = null

    /**
     * Invoked before authorisation to supply the transaction init data.
     */
    var onPreAuthorisation: (suspend (data: PreAuthorisationData) -> GooglePayTransactionInitData?)? =
        null
    /**
     * Receives both the submit result and the authorised payment data, and returns nothing.
     */
    var onPostAuthorisation: ((submitResult: SubmitResult, paymentData: AuthorisationPaymentData) -> Unit)? =
        null

    var onKountCollectStart: ((data: Any?) -> Unit)? = null
    var onKountCollectEnd: ((data: Any?) -> Unit)? = null

    var onError: ((error: BaseSdkException) -> Unit)? = null
    var onCancel: (() -> Unit)? = null
}
