/*
 * Holds the payer email address that Gson reads from the emailAddress key.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

data class PaypalSourceDetails(
    @SerializedName("emailAddress")
    val emailAddress: String? = null
)
