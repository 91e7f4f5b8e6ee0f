package com.melnetor.checkout.services.models.aeropay

/**
 * Response containing the [aggregatorCredentials].
 */
data class AeropayAggregatorCredentialsResponseSuccess(
    val state: String,
    val aggregatorCredentials: AeropayAggregatorCredentials,
) : AeropayAggregatorCredentialsResponse()
