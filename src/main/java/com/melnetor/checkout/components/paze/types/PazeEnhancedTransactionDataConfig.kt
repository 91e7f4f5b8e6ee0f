/*
 * Bundles optional order data with accepted card networks; both default to null when omitted.
 */
package com.melnetor.checkout.components.paze.types

data class PazeEnhancedTransactionDataConfig(
    val ecomData: PazeEcomDataConfig? = null,
    val processingNetwork: List<PazeAcceptedPaymentCardNetwork>? = null,
)
