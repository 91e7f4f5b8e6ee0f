package com.melnetor.checkout.analytics

/**
 * Analytics event for transaction
 * @param status Message with information about the transaction
 * @param sessionId Session id linked to the transaction
 * @param transactionId Id of the trasaction
 * @param amount Amount of the transaction
 * @param currency Currency of the transaction
 */
internal data class TransactionEvent(
    val status: String,
    val sessionId: String,
    val transactionId: String?,
    val amount: String?,
    val currency: String?,
) : UnityAnalyticsEvent() {
    override val type: String = "TRANSACTION"

    /**
     * Built once at construction; keys are property names such as "transactionId", and a null
     * amount or currency stays as a null-valued entry.
     */
    override val data: Map<String, Any?> = listOf(
        this::status,
        this::sessionId,
        this::transactionId,
        this::amount,
        this::currency,
    ).associate { it.name to it.get() }
}
