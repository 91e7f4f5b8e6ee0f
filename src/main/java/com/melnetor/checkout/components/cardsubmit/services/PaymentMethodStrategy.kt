package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.SubmitResult

/**
 * Strategy interface for different payment method processing.
 * Each payment method type implements its own strategy for processing.
 */
internal interface PaymentMethodStrategy {

    /**
     * Processes payment asynchronously using callbacks.
     *
     * @param config The card submit component configuration
     * @param stateManager The state manager for tracking processing state
     * @param sdkConfig The SDK configuration
     * @param hasConsent Whether the user has given consent
     * @param addressVerification The billing address verification data (optional)
     * @param isRetry Whether this is a retry attempt
     * @param onError Callback for error handling
     * @param onSuccess Callback for successful processing
     */
    fun processNewCardPayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    )

    /**
     * This is the callback form for card-on-file payments and takes the same arguments as
     * processNewCardPayment. The result reaches the caller only through onError or onSuccess.
     * NewCardPaymentStrategy does not support this type and calls onError synchronously, while its
     * suspend counterpart throws UnsupportedOperationException. Callers of the two forms must
     * handle the unsupported case differently.
     */
    fun processCardOnFilePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    )

    /**
     * This is the callback form for click-once payments. onSuccess receives the same Triple of a
     * SubmitResult and two strings that processClickOncePaymentSuspend returns. The suspend form
     * may return null instead, which this form cannot express because onSuccess takes a non-null
     * Triple. A strategy that does not support this type reports through onError with a message
     * string.
     */
    fun processClickOncePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    )

    /**
     * Processes a new card payment as a suspend function.
     *
     * @param config The card submit component configuration
     * @param stateManager The state manager for tracking processing state
     * @param sdkConfig The SDK configuration
     * @param hasConsent Whether the user has given consent
     * @param addressVerification The billing address verification data (optional)
     * @param isRetry Whether this is a retry attempt
     * @return Triple containing the SubmitResult and two strings, or null
     */
    suspend fun processNewCardPaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<SubmitResult, String, String>?

    /**
     * Processes card on file payments as a suspend function.
     *
     * @param config The card submit component configuration
     * @param stateManager The state manager for tracking processing state
     * @param sdkConfig The SDK configuration
     * @param hasConsent Whether the user has given consent
     * @param addressVerification The billing address verification data (optional)
     * @param isRetry Whether this is a retry attempt
     * @throws BaseSdkException If specific SDK exceptions occur
     */
    @Throws(BaseSdkException::class)
    suspend fun processCardOnFilePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>?

    /**
     * Processes ClickOnce payments as a suspend function.
     *
     * @param config The card submit component configuration
     * @param stateManager The state manager for tracking processing state
     * @param sdkConfig The SDK configuration
     * @param hasConsent Whether the user has given consent
     * @param addressVerification The billing address verification data (optional)
     * @param isRetry Whether this is a retry attempt
     */
    suspend fun processClickOncePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>?

    /**
     * Processes payment synchronously without coroutines.
     *
     * @param config The card submit component configuration
     * @param addressVerification The billing address verification data (optional)
     * @return Pair containing SubmitResult and an optional string
     */
    fun processPaymentSync(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): Pair<SubmitResult, String?>
}
