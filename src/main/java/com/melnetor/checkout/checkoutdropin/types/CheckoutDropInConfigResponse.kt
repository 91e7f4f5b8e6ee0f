/*
 * Groups branding, authentication and merchant configuration; any of them may be absent,
 * defaulting to null.
 */
package com.melnetor.checkout.checkoutdropin.types

data class CheckoutDropInConfigResponse(
    val brandingConfiguration: BrandingConfiguration? = null,
    val authenticationConfiguration: AuthenticationConfiguration? = null,
    val merchantConfiguration: MerchantConfiguration? = null
)
