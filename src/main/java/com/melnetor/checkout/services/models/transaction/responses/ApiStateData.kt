package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Data class representing state response information in transactions
 * Accepts both capitalized and lowercase field names
 */
data class ApiStateData(
    @SerializedName(value = "Code", alternate = arrayOf("code"))
    val code: String? = null,
    
    @SerializedName(value = "Message", alternate = arrayOf("message"))
    val message: String? = null
)
