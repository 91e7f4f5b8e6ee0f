/*
 * Turns a card-token JSON object into either a failure or a success that holds gateway and scheme
 * token lists. Each field is read by hand, so missing, null and alternately named fields are
 * tolerated. The presence of an error key decides which result is built. Otherwise both arrays are
 * walked entry by entry, and an entry that cannot be read is dropped rather than failing the whole
 * response.
 */
package com.melnetor.checkout.services.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melnetor.checkout.services.models.cardtoken.GatewayTokenData
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.cardtoken.SchemeTokenData
import java.lang.reflect.Type

internal class RetrieveCardTokensResponseTypeAdapter : JsonDeserializer<RetrieveCardTokensResponse> {
    
    /**
     * Helper to safely get string or null, handling both null and missing fields
     */
    private fun JsonObject.getStringOrNull(key: String): String? {
        // An absent key and a key holding JSON null both yield null. An object value makes
        // asString throw.
        return if (has(key) && !get(key).isJsonNull) get(key).asString else null
    }
    
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RetrieveCardTokensResponse {
        // asJsonObject throws if the top-level element is not an object, and deserialize does not
        // catch it.
        val jsonObject = json.asJsonObject
        // Either key alone makes this a failure, even if token arrays are also present. The second
        // constructor argument is always null here.
        if (jsonObject.has("errorCode") || jsonObject.has("errorReason")) {
            return RetrieveCardTokensResponse.Failure(
                jsonObject.getStringOrNull("correlationId"),
                null,
                jsonObject.getStringOrNull("errorCode"),
                jsonObject.getStringOrNull("errorReason")
            )
        } else {
            // A missing or null gatewayTokens field yields an empty list. A value that is present
            // but is not an array makes asJsonArray throw out of deserialize.
            val gatewayTokensArray = jsonObject.get("gatewayTokens")?.takeIf { !it.isJsonNull }?.asJsonArray
            val gatewayTokens = mutableListOf<GatewayTokenData>()
            gatewayTokensArray?.forEach {
                try {
                    // Any exception for this entry, such as a non-object element or a field that
                    // is not a string, skips only this entry. A missing id or masked number
                    // becomes an empty string.
                    val obj = it.asJsonObject
                    // When both spellings are present, cardScheme wins over scheme, and holderName
                    // wins over cardHolderName.
                    gatewayTokens.add(
                        GatewayTokenData(
                            gatewayTokenId = obj.getStringOrNull("gatewayTokenId") ?: "",
                            maskedPrimaryAccountNumber = obj.getStringOrNull("maskedPrimaryAccountNumber") ?: "",
                            cardExpiryMonth = obj.getStringOrNull("cardExpiryMonth"),
                            cardExpiryYear = obj.getStringOrNull("cardExpiryYear"),
                            brand = obj.getStringOrNull("brand"),
                            scheme = obj.getStringOrNull("cardScheme") ?: obj.getStringOrNull("scheme"),
                            holderName = obj.getStringOrNull("holderName") ?: obj.getStringOrNull("cardHolderName"),
                            fundingSource = obj.getStringOrNull("fundingSource"),
                            ownerType = obj.getStringOrNull("ownerType"),
                            issuerName = obj.getStringOrNull("issuerName"),
                            issuerCountryCode = obj.getStringOrNull("issuerCountryCode"),
                            lastSuccessfulPurchaseDate = obj.getStringOrNull("lastSuccessfulPurchaseDate"),
                            lastSuccessfulPayoutDate = obj.getStringOrNull("lastSuccessfulPayoutDate")
                        )
                    )
                } catch (_: Exception) { }
            }
            val schemeTokensArray = jsonObject.get("schemeTokens")?.takeIf { !it.isJsonNull }?.asJsonArray
            val schemeTokens = mutableListOf<SchemeTokenData>()
            schemeTokensArray?.forEach {
                try {
                    val obj = it.asJsonObject
                    // Scheme entries follow the same skip-on-error rule. An entry with
                    // schemeTokenProvider "X" and scheme "Y" gets scheme X and provider X, while
                    // one with only scheme "Y" gets scheme Y and a null provider.
                    schemeTokens.add(
                        SchemeTokenData(
                            schemeTokenId = obj.getStringOrNull("schemeTokenId") ?: "",
                            maskedPrimaryAccountNumber = obj.getStringOrNull("maskedPrimaryAccountNumber") ?: "",
                            cardExpiryMonth = obj.getStringOrNull("cardExpiryMonth"),
                            cardExpiryYear = obj.getStringOrNull("cardExpiryYear"),
                            brand = obj.getStringOrNull("brand"),
                            // For scheme tokens, scheme should be schemeTokenProvider
                            scheme = obj.getStringOrNull("schemeTokenProvider") ?: obj.getStringOrNull("scheme"),
                            schemeTokenProvider = obj.getStringOrNull("schemeTokenProvider"),
                            holderName = obj.getStringOrNull("holderName") ?: obj.getStringOrNull("cardHolderName"),
                            fundingSource = obj.getStringOrNull("fundingSource"),
                            ownerType = obj.getStringOrNull("ownerType"),
                            issuerName = obj.getStringOrNull("issuerName"),
                            issuerCountryCode = obj.getStringOrNull("issuerCountryCode"),
                            lastSuccessfulPurchaseDate = obj.getStringOrNull("lastSuccessfulPurchaseDate"),
                            lastSuccessfulPayoutDate = obj.getStringOrNull("lastSuccessfulPayoutDate"),
                            status = obj.getStringOrNull("status"),
                            cardArtUri = obj.getStringOrNull("cardArtUri")
                        )
                    )
                } catch (_: Exception) { }
            }
            // Each list keeps the array order of the entries that parsed.
            return RetrieveCardTokensResponse.Success(
                gatewayTokens = gatewayTokens,
                schemeTokens = schemeTokens
            )
        }
    }
}
