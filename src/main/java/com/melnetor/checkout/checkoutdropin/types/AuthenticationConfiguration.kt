/*
 * Optional authentication flags and store-card consent; each field defaults to null when not
 * passed.
 */
package com.melnetor.checkout.checkoutdropin.types

data class AuthenticationConfiguration(
    val useExemption: Boolean? = null,
    val isSubsequentMitRequired: Boolean? = null,
    val storeCardConsent: StoreCardConsent? = null,
    val requireCvcForCof: Boolean? = null,
    val enableAvs: Boolean? = null,
)
