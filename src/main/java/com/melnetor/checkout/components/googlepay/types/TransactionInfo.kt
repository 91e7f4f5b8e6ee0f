package com.melnetor.checkout.components.googlepay.types

/**
 * Google Pay transaction information
 */
data class TransactionInfo(
    val currencyCode: String,
    val countryCode: String? = null,
    val transactionId: String? = null,
    val totalPriceStatus: TotalPriceStatus,
    val totalPrice: String,
    val displayItems: List<DisplayItem>? = null,
    val totalPriceLabel: String? = null,
    val checkoutOption: CheckoutOption? = null
)
