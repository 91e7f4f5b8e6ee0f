package com.melnetor.checkout.components.cardsubmit.types.authentication

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Both fields are optional; Gson leaves null fields out of the JSON it writes by default.
 */
data class Recurring(
    @SerializedName("expirationDate") val expirationDate: Date? = null, // The date until processing recurring payments is allowed.
    @SerializedName("frequencyInDays") val frequencyInDays: Int? = null, // The number of days until processing of recurring payments is allowed again.
)
