/*
 * Wraps one PayPalFundingData value under a paypal property that cannot be null.
 */
package com.melnetor.checkout.components.paypal.types

data class FundingData(
    val paypal: PayPalFundingData
)
