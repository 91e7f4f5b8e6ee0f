/*
 * Holds the card token sent for authentication, serialized by Gson under the annotated names; each
 * companion factory fills one token id and leaves the other null.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

/**
 * Card data for authentication.
 */
data class CardBody(
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,

    @SerializedName("schemeTokenId")
    val schemeTokenId: String? = null,
) {
    companion object {
        fun withGatewayToken(tokenId: String) = CardBody(gatewayTokenId = tokenId)
        fun withSchemeToken(tokenId: String) = CardBody(schemeTokenId = tokenId)
    }
}
