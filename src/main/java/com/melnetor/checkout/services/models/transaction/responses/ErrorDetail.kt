package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Error detail information
 */
data class ErrorDetail(
    @SerializedName("code")
    val code: String? = null,
    
    @SerializedName("message")
    val message: String? = null,
    
    @SerializedName("field")
    val field: String? = null,
    
    @SerializedName("description")
    val description: String? = null,
    
    @SerializedName("correlationId")
    val correlationId: String? = null
)
