/*
 * Gson model of an identity check; nameVerification is false when absent.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

data class IdentityVerification(
    @SerializedName("nameVerification")
    val nameVerification: Boolean = false
)
