package com.melnetor.checkout.services.models.cardtoken

/** Response model for deleteCardToken failure. */
data class DeleteCardTokenResponseFailed(
    val statusCode: Int? = null, // Status code
    val correlationId: String? = null, // Correlation ID
    val details: List<String> = emptyList(), // List of error details
    val errorCode: String?=null, // Error code
    val errorReason: String? = null // Description of the error

)
