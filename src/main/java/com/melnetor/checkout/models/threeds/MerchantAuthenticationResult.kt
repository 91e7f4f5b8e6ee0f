/*
 * Authentication result holding an optional identifier and a 3-D Secure support flag.
 */
package com.melnetor.checkout.models.threeds

data class MerchantAuthenticationResult(
    val authenticationId: String?,
    val threeDSecureSupported: Boolean
) : AuthenticationResult()
