package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

/**
 * Data class to hold customer consent data.
 */
data class CustomerConsentData(
    @SerializedName("hasCustomerConsent")
    val hasCustomerConsent: Boolean = false,
    @SerializedName("merchantShopperId")
    val merchantShopperId: String = "",
    @SerializedName("dateTimeConsented")
    val dateTimeConsented: String? = null,
    @SerializedName("ipAddress")
    val ipAddress: String? = null
)
