package com.melnetor.checkout.services.models.paze

/**
 * Paze data model for request
 */
data class PazeCreateSessionData(
    val sessionId: String,
    val emailAddress: String? = null,
    val phoneNumber: String? = null,
    val callbackURLScheme: String,
    val actionCode: String,
    val intent: String,
    val transactionValue: PazeCreateSessionTransactionValue,
    val shippingPreference: String,
    val billingPreference: String,
    val alwaysEnableCheckout: Boolean = true,
    val cobrand: List<PazeCreateSessionCobrand>? = null,
    val acceptedShippingCountries: List<String>? = null,
    val acceptedPaymentCardNetworks: List<String>? = null,
    val clientName: String?
)
