/*
 * Failure case of the aggregator credentials response; every field is nullable and defaults to
 * null.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayAggregatorCredentialsResponseFailed(

        val errorCode: String? = null,
        val errorReason: String? = null,
        val correlationId: String? = null,
        val details: List<String>? = null
        ): AeropayAggregatorCredentialsResponse(){


}
