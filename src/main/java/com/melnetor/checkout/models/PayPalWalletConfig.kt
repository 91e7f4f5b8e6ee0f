package com.melnetor.checkout.models

/**
 *  A class indicating the PayPal wallet config for payments.
 *
 *  @param allowedFundingOptions list of payment methods that accepts PayPal wallet as a
 *  payment method.
 *  @param merchantId ID of the merchant generated in PayPal (NOT THE PAYPAL EMAIL).
 *
 */
data class PayPalWalletConfig(
        val allowedFundingOptions: List<String>? = null,
        val merchantId: String? = null,
)
