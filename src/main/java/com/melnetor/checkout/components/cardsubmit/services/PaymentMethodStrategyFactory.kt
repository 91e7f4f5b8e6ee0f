/*
 * Maps a payment method name to a new strategy instance, and gives every strategy the same
 * orchestrator and coroutine scope.
 */
package com.melnetor.checkout.components.cardsubmit.services

import kotlinx.coroutines.CoroutineScope

/**
 * Factory for creating payment method strategies.
 * Provides the appropriate strategy based on the payment method type.
 */
internal class PaymentMethodStrategyFactory(
    private val paymentOrchestrator: PaymentOrchestrator,
    private val coroutineScope: CoroutineScope
) {

    fun createStrategy(paymentMethod: String): PaymentMethodStrategy {
        // Matching is exact and case-sensitive. Only "CardOnFile" and "ClickOnce" select their
        // strategies, and any other value, including differently cased ones, gets
        // NewCardPaymentStrategy.
        return when (paymentMethod) {
            "CardOnFile" -> CardOnFilePaymentStrategy(
                paymentOrchestrator,
                coroutineScope,
            )
            "ClickOnce" -> ClickOncePaymentStrategy(
                paymentOrchestrator,
                coroutineScope,
            )
            else -> NewCardPaymentStrategy(
                paymentOrchestrator,
                coroutineScope
            )
        }
    }
}
