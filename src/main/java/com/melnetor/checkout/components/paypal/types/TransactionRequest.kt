/*
 * Carries the data for one PayPal transaction request; the shipping address may be null.
 */
package com.melnetor.checkout.components.paypal.types

data class TransactionRequest(
    val fundingData: FundingData,
    val merchantTransactionId: String,
    val merchantTransactionDate: String,
    val transactionMethod: TransactionMethod,
    val amounts: Amounts,
    val shippingAddress: ShippingAddressDetails?
)
