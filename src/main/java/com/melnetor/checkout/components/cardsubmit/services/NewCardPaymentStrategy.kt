/*
 * Handles new card payments by passing both new-card entry points to the PaymentOrchestrator and
 * refusing every other payment path. The callback variant starts the orchestrator call in a
 * coroutine on the injected scope and returns without waiting for it. The suspend variant runs in
 * the caller's coroutine and returns the orchestrator's result as it is. The card-on-file and
 * click-once paths refuse in two ways: callback variants report through onError, and suspend
 * variants throw UnsupportedOperationException. The synchronous path returns an error result
 * instead of throwing.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.ErrorSubmitResult
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.StateData
import com.melnetor.checkout.models.SubmitResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Strategy implementation for new card payments.
 * Delegates new card processing to the payment orchestrator; card on file and click once payments are not supported.
 */
internal class NewCardPaymentStrategy(
    private val paymentOrchestrator: PaymentOrchestrator,
    private val coroutineScope: CoroutineScope
) : PaymentMethodStrategy {

    override fun processNewCardPayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    ) {
        // The launched Job is not kept, so only the scope can cancel it. The outcome reaches the
        // caller through the onError and onSuccess callbacks, which are passed on unchanged. By
        // coroutine rules, an exception escaping this launch goes to the scope's exception
        // handling, not to onError.
        coroutineScope.launch {
            paymentOrchestrator.processNewCardPayment(
                config, stateManager, sdkConfig, hasConsent,
                addressVerification, isRetry, onError, onSuccess
            )
        }
    }

    override suspend fun processNewCardPaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<SubmitResult, String, String>? {
        // Runs in the caller's coroutine, so a null result or an exception from the orchestrator
        // passes straight back to the caller.
        return paymentOrchestrator.processNewCardPaymentSuspend(
            config, stateManager, sdkConfig, hasConsent,
            addressVerification, isRetry
        )
    }

    /**
     * Unlike its callback counterpart, which reports through onError, this suspend variant throws,
     * so callers of the suspend API must be ready to catch UnsupportedOperationException.
     */
    override suspend fun processCardOnFilePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<SubmitResult, String, String>? {
        // This strategy doesn't support card on file payments
        throw UnsupportedOperationException("Card on file payment not supported by New Card strategy")
    }

    override fun processCardOnFilePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    ) {
        // The refusal is reported synchronously, before this method returns, and onSuccess is
        // never called.
        onError("Card on file payment not supported by New Card strategy")
    }

    override fun processClickOncePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    ) {
        // Same pattern as the card-on-file callback: the error is reported immediately, with no
        // coroutine launched and no orchestrator call.
        onError("Click once payment not supported by New Card strategy")
    }

    override suspend fun processClickOncePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<SubmitResult, String, String>? {
        // Throws instead of returning null, so a null from the suspend API never signals an
        // unsupported method in this strategy.
        throw UnsupportedOperationException("Click once payment not supported by New Card strategy")
    }

    override fun processPaymentSync(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): Pair<SubmitResult, String?> {
        // Returns a value instead of throwing: an ErrorSubmitResult wrapping NOT_SUPPORTED and a
        // message, paired with a null second element.
        return Pair(
            ErrorSubmitResult(
                StateData("NOT_SUPPORTED", "Synchronous payment processing not supported for New Card")
            ),
            null
        )
    }
}
