package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Data class representing provider response information in transactions
 */
data class ApiProviderResponse(
    @SerializedName("provider")
    val provider: String? = null,
    
    @SerializedName("code") 
    val code: String? = null,
    
    @SerializedName("message")
    val message: String? = null,
    
    @SerializedName("merchantId")
    val merchantId: String? = null,
    
    @SerializedName("merchantAdvice")
    val merchantAdvice: ApiMerchantAdvice? = null
)
