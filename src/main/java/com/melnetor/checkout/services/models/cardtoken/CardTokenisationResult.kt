/*
 * Holds a card tokenisation outcome as exactly two cases, so an exhaustive when over it needs no
 * else branch.
 */
package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

sealed class CardTokenisationResult {
    data class Success(
        @SerializedName("gatewayTokenId") val gatewayTokenId: String,
    ) : CardTokenisationResult()

    /**
     * Only details is nullable; the other three failure fields are required non-null strings.
     */
    data class Failure(
        @SerializedName("correlationId") val correlationId: String,
        @SerializedName("details") val details: List<String>?,
        @SerializedName("errorCode") val errorCode: String,
        @SerializedName("errorReason") val errorReason: String,
    ) : CardTokenisationResult()
}
