/*
 * Google Pay options for the drop-in, each null until set, so an unset field differs from false or
 * empty.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class DropInGooglePayConfig(
    var collectCvc: CollectCvcMode? = null,
    var billingAddressRequired: Boolean? = null,
    var billingAddressParameters: BillingAddressParameters? = null,
    var shippingAddressRequired : Boolean? = null,
    var shippingAddressParameters : ShippingAddressParameters? = null,
    var blockedIssuerCountryCodes : List<String>? = null,
    var onPaymentDataChanged:  ((intentData: Any?) -> Unit)? = null
)
