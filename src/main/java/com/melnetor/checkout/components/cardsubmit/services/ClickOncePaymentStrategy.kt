/*
 * Routes card-submit payments for the ClickOnce method to PaymentOrchestrator and turns down every
 * other payment kind. Callback variants launch the orchestrator call in the injected coroutine
 * scope and return at once, so results arrive later through onError or onSuccess. Suspend variants
 * return the orchestrator's result directly to the caller. Refusals differ by style: callback
 * forms call onError, suspend forms throw UnsupportedOperationException, and the synchronous path
 * returns an error result.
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
 * Payment strategy implementation for ClickOnce payment method
 */
internal class ClickOncePaymentStrategy(
    private val paymentOrchestrator: PaymentOrchestrator,
    private val coroutineScope: CoroutineScope
) : PaymentMethodStrategy {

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
        // Launch ClickOnce payment in a coroutine scope
        coroutineScope.launch {
            // launch returns immediately, so this method finishes before the payment does. The
            // callbacks run on whatever dispatcher coroutineScope uses. If that scope is already
            // cancelled, the block may never run and neither callback is called.
            paymentOrchestrator.processClickOncePayment(
                config, stateManager, sdkConfig, hasConsent, addressVerification, isRetry, onError, onSuccess
            )
        }
    }

    override suspend fun processClickOncePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>? {
        // The orchestrator's result is passed back unchanged, including null.
        return paymentOrchestrator.processClickOncePaymentSuspend(
            config, stateManager, sdkConfig, addressVerification, isRetry
        )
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
        // onError runs synchronously on the caller's thread and onSuccess is never called, so
        // callers get exactly one callback.
        onError("Card on file payment not supported by ClickOnce strategy")
    }

    override suspend fun processCardOnFilePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>? {
        // Unlike the callback form, the refusal here is thrown, so callers of the suspend variant
        // must catch it rather than expect a null result.
        throw UnsupportedOperationException("Card on file payment not supported by ClickOnce strategy")
    }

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
        onError("New card payment not supported by ClickOnce strategy")
    }

    override suspend fun processNewCardPaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>? {
        // Thrown before any work is done, so state is left untouched.
        throw UnsupportedOperationException("New card payment not supported by ClickOnce strategy")
    }

    override fun processPaymentSync(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?,
    ): Pair<SubmitResult, String?> {
        // The second element is always null here; the "NOT_SUPPORTED" code inside the StateData
        // lets callers tell this refusal apart from a failed payment.
        return Pair(
            ErrorSubmitResult(
                StateData("NOT_SUPPORTED", "Synchronous payment processing not supported for ClickOnce")
            ),
            null
        )
    }
}
