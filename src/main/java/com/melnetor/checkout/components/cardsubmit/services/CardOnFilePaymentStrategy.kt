/*
 * Handles stored-card payments for PaymentMethodStrategy by passing them to PaymentOrchestrator
 * and turning away new-card and click-once requests. The callback form launches the orchestrator
 * call in the injected CoroutineScope and returns at once, so the outcome reaches the caller only
 * through the onError and onSuccess callbacks it passes on. The suspend form calls the
 * orchestrator's suspend method directly and returns its Triple. Rejected methods call onError
 * synchronously in callback form and throw UnsupportedOperationException in suspend form.
 * Synchronous processing always returns an ErrorSubmitResult with code NOT_SUPPORTED.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.ErrorSubmitResult
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.StateData
import com.melnetor.checkout.models.SubmitResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 儲存卡片的付款方式策略實作
 * 
 * 此策略處理使用儲存卡片（卡片檔案）的付款，並利用 PaymentOrchestrator 取得核心付款處理邏輯。
 * 
 * 注意：僅支援儲存卡片付款。
 */
internal class CardOnFilePaymentStrategy(
    private val paymentOrchestrator: PaymentOrchestrator,
    private val coroutineScope: CoroutineScope
) : PaymentMethodStrategy {
    
    /**
     * This method returns before the payment finishes, and the Job from launch is not kept, so the
     * caller cannot await or cancel this payment through it; its lifetime follows coroutineScope.
     */
    override fun processCardOnFilePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<out com.melnetor.checkout.models.SubmitResult, String, String>) -> Unit
    ) {
        // 使用協程作用域處理卡片檔案付款
        coroutineScope.launch {
            // Every argument, including hasConsent and both callbacks, is forwarded unchanged.
            paymentOrchestrator.processCardOnFilePayment(
                config = config,
                stateManager = stateManager,
                sdkConfig = sdkConfig,
                hasConsent = hasConsent,
                addressVerification = addressVerification,
                isRetry = isRetry,
                onError = onError,
                onSuccess = onSuccess
            )
        }
    }
    
    /**
     * onError runs synchronously on the calling thread with a fixed message, and onSuccess is
     * never called.
     */
    override fun processNewCardPayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<out com.melnetor.checkout.models.SubmitResult, String, String>) -> Unit
    ) {
        // 新卡片付款不由此策略處理
        onError("New card payment not supported by Card on File strategy")
    }
    
    /**
     * Like the new-card case, the fixed message goes to onError before returning, and nothing is
     * launched.
     */
    override fun processClickOncePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<out com.melnetor.checkout.models.SubmitResult, String, String>) -> Unit
    ) {
        // 一鍵支付不由此策略處理
        onError("Click once payment not supported by Card on File strategy")
    }
    
    /**
     * This throws instead of returning null, so suspend callers must catch
     * UnsupportedOperationException rather than test for a null result.
     */
    override suspend fun processNewCardPaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<out com.melnetor.checkout.models.SubmitResult, String, String>? {
        // 新卡片付款不由此策略處理
        throw UnsupportedOperationException("New card payment not supported by Card on File strategy")
    }
    
    @Throws(BaseSdkException::class)
    override suspend fun processCardOnFilePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<out com.melnetor.checkout.models.SubmitResult, String, String>? {
        // 使用 PaymentOrchestrator 的掛起版本進行直接協程處理
        return paymentOrchestrator.processCardOnFilePaymentSuspend(
            config = config,
            stateManager = stateManager,
            sdkConfig = sdkConfig,
            addressVerification = addressVerification,
            isRetry = isRetry
        )
    }
    
    /**
     * As with new cards, a click-once request through the suspend path ends in
     * UnsupportedOperationException.
     */
    override suspend fun processClickOncePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): Triple<out com.melnetor.checkout.models.SubmitResult, String, String>? {
        // 一鍵支付不由此策略處理
        throw UnsupportedOperationException("Click once payment not supported by Card on File strategy")
    }
    
    /**
     * This never throws: the second element of the pair is always null, and the caller recognises
     * the rejection by the ErrorSubmitResult type and its NOT_SUPPORTED code.
     */
    override fun processPaymentSync(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): Pair<SubmitResult, String?> {
        // 不支援同步處理，回傳錯誤結果
        return Pair(
            ErrorSubmitResult(
                StateData(
                    code = "NOT_SUPPORTED",
                    message = "Synchronous payment processing not supported for Card on File"
                )
            ),
            null
        )
    }
}
