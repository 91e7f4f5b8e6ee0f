package com.melnetor.checkout.services.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import java.lang.reflect.Type

/**
 * Custom Gson deserializer for [CardTokenisationResult]
 *
 * Picks success or failure from the fields present in the JSON object.
 */
internal class CardTokenizationResultTypeAdapter : JsonDeserializer<CardTokenisationResult> {

    /**
     * This never returns null. An object with none of the expected keys becomes a Failure coded
     * UNKNOWN_RESPONSE_FORMAT.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CardTokenisationResult {
        // Input that is not a JSON object (an array, primitive or null) throws here instead of
        // yielding a Failure.
        val jsonObject = json.asJsonObject

        // Check if it's a success case (has gatewayTokenId)
        if (jsonObject.has("gatewayTokenId")) {
            // gatewayTokenId is checked first, so a body that also carries error fields is still
            // read as Success.
            val gatewayTokenId = jsonObject.get("gatewayTokenId").asString
            return CardTokenisationResult.Success(gatewayTokenId)
        }

        // Check if it's a failure case (has correlationId or errorCode)
        if (jsonObject.has("correlationId") || jsonObject.has("errorCode")) {
            // A missing key is filled with "" or a placeholder, so the Failure built here never
            // has a null correlationId, errorCode or errorReason.
            val correlationId = if (jsonObject.has("correlationId")) {
                jsonObject.get("correlationId").asString
            } else {
                ""
            }

            val details = if (jsonObject.has("details") && !jsonObject.get("details").isJsonNull) {
                // Unlike the Aeropay failureDetails helper, null entries are not dropped: a JSON
                // null entry such as ["a", null] makes asString throw.
                jsonObject.getAsJsonArray("details").map { 
                    it.asString 
                }
            } else {
                null
            }

            val errorCode = if (jsonObject.has("errorCode")) {
                jsonObject.get("errorCode").asString
            } else {
                "UNKNOWN_ERROR"
            }

            val errorReason = if (jsonObject.has("errorReason")) {
                jsonObject.get("errorReason").asString
            } else {
                "Unknown error"
            }

            return CardTokenisationResult.Failure(
                correlationId = correlationId,
                details = details,
                errorCode = errorCode,
                errorReason = errorReason
            )
        }

        // Report a failure if the format cannot be determined
        return CardTokenisationResult.Failure(
            correlationId = "",
            details = null,
            errorCode = "UNKNOWN_RESPONSE_FORMAT",
            errorReason = "Cannot determine response type from JSON"
        )
    }
}
