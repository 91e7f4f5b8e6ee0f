/*
 * Carries one nullable phone-number flag, which defaults to null when omitted.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class BillingAddressParameters(
    var phoneNumberRequired: Boolean? = null
)
