package com.melnetor.checkout.components.cardsubmit.models

import com.melnetor.checkout.models.ShippingAddress
import com.melnetor.checkout.services.kount.RiskScreeningData
import com.melnetor.checkout.services.models.transaction.Shopper

/**
 * Every property is a nullable var defaulting to null, so an instance can be built empty and
 * filled in step by step; consumers must handle any field being null. expiryMonth/expiryYear and
 * cardExpiryMonth/cardExpiryYear are independent fields that nothing here keeps in step. As a data
 * class, equals, hashCode, copy and toString cover every property, cardNumber and cvc included.
 * copy() is shallow, so copies share the same maps and nested objects.
 */
data class TransactionData(
    /**
     * Card number
     */
    var cardNumber: String? = null,

    /**
     * Card holder name
     */
    var cardHolderName: String? = null,

    /**
     * Expiry month
     */
    var expiryMonth: String? = null,

    /**
     * Expiry year
     */
    var expiryYear: String? = null,

    /**
     * CVC/CVV
     */
    var cvc: String? = null,
    /**
     * Gateway Token id
     */
    var gatewayTokenId: String? = null,
    /**
     * Scheme Token id
     */
    var schemeTokenId: String? = null,
    /**
     * 3DS data
     */
    var threeDSData: ThreeDSData? = null,
    /**
     * Identity verification data object
     */
    var identityVerification: Map<String, Any>? = null,
    /**
     * PSD2 data object
     */
    var psd2Data: Map<String, Any>? = null,
    /**
     * Processing model
     */
    var processingModel: String? = null,
    /**
     * Session identifier
     */
    var sessionId: String? = null,

    /**
     * Client correlation identifier
     */
    var clientCorrelationId: String? = null,
    /**
     * Payment card masked primary account number
     */
    var maskedPrimaryAccountNumber: String? = null,
    /**
     * Contains the month portion of the payment card expiry date
     */
    var cardExpiryMonth: String? = null,
    /**
     * Contains the year portion of the payment card expiry date
     */
    var cardExpiryYear: String? = null,
    /**
     * Payment card scheme
     */
    var scheme: String? = null,
    /**
     * The source of funding for the payment
     */
    var fundingSource: String? = null,
    /**
     * Card owner type
     */
    var ownerType: String? = null,
    /**
     * Transaction amount
     */
    var amount: Double? = null,
    /**
     * Transaction currency code
     */
    var currency: String? = null,
    /**
     * Payment Entry type
     */
    var entryType: String? = null,
    /**
     * Payment Intent
     */
    var intent: String? = null,
    /**
     * Merchant's ID for the transaction
     */
    var merchantTransactionId: String? = null,
    /**
     * Address verification mapped object
     */
    var addressVerification: Map<String, String>? = null,
    /**
     * The shopper's shipping address object
     */
    var shippingAddress: ShippingAddress? = null,
    /**
     * The shopper object
     */
    var shopper: Shopper? = null,
    /**
     * The riskScreeningData object
     */
    var riskScreeningData: RiskScreeningData? = null

)
