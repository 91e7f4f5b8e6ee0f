/*
 * Wraps the JSON scaExemption string, left null when the key is absent.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

data class Psd2Data(
    @SerializedName("scaExemption")
    val scaExemption: String? = null
)
