/*
 * Mutable settings shared across drop-in payment methods, plus consent and cancel callbacks from
 * the caller; every property defaults to null, so callers set only what they need.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.services.kount.RiskScreeningData

data class DropInGlobalConfig (
    var acceptedCardNetworks: List<CardNetworks>? = null,
    var allowedCardFundingSource: List<CardFundingSource>? = null,
    var allowedIssuerCountryCodes: List<String>? = null,
    var transactionInfo: TransactionInfo? = null,
    var shippingOptions: List<ShippingOption>? = null,
    var couponInfo: CouponInfo? = null,
    var riskScreeningData: RiskScreeningData? = null,
    var onGetConsent: ((PaymentMethod) -> Boolean)? = null,
    var onCancel: ((PaymentMethod?, Any?) -> Unit)? = null
)
