/*
 * Models a Google Pay payment data request around a required list of allowed payment methods; the
 * boolean flags default to false and the optional parameters to null.
 */
package com.melnetor.checkout.components.googlepay.types

data class PaymentDataRequest(

    val allowedPaymentMethods: List<PaymentMethodSpecification>,
    val transactionInfo: TransactionInfo? = null,
    val emailRequired: Boolean = false,
    val shippingAddressRequired: Boolean = false,
    val shippingAddressParameters: ShippingAddressParameters? = null,
    val shippingOptionRequired: Boolean = false,
    val shippingOptionParameters: ShippingOptionParameters? = null

)
