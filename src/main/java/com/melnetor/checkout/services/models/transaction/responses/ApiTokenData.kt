package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Data class representing token information in API JSON parsing
 */
data class ApiTokenData(
    @SerializedName("tokenId")
    val tokenId: String? = null,
    
    @SerializedName("scheme")
    val scheme: String? = null,
    
    @SerializedName("maskedPan")
    val maskedPan: String? = null,
    
    @SerializedName("expiryDate")
    val expiryDate: String? = null
)
