/*
 * Carries a user ID token and vaulting status; an unrecognised status string leaves vaultingStatus
 * null.
 */
package com.melnetor.checkout.services.models.paypal

import com.google.gson.annotations.SerializedName

data class PaypalUserIdTokenResponse(
    @SerializedName("userIdToken")
    val userIdToken: String? = null,
    @SerializedName("vaultingStatus")
    val vaultingStatus: PaypalVaultingStatus? = null,
)
