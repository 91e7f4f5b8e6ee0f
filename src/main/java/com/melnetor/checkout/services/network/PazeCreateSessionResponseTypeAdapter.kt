/*
 * A Gson deserializer that picks the concrete PazeCreateSessionResponse subtype from the keys
 * present. A non-null "sessionId" gives a success, otherwise a non-null "stateData" gives a
 * provider error, and a body with neither key throws JsonParseException.
 */
package com.melnetor.checkout.services.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponse
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseProviderError
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseSuccess
import java.lang.reflect.Type

internal class PazeCreateSessionResponseTypeAdapter : JsonDeserializer<PazeCreateSessionResponse> {
    /**
     * Treats {"sessionId": null} the same as a missing key.
     */
    private fun hasNonNull(jsonObject: JsonObject, key: String): Boolean {
        return jsonObject.has(key) && !jsonObject.get(key).isJsonNull
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PazeCreateSessionResponse {
        // Throws if the element is not a JSON object.
        val jsonObject = json.asJsonObject
        // Takes priority, so a body with both sessionId and stateData becomes a success.
        if (hasNonNull(jsonObject, "sessionId")) {
            return context.deserialize(json, PazeCreateSessionResponseSuccess::class.java)
        }
        if (hasNonNull(jsonObject, "stateData")) {
            return context.deserialize(json, PazeCreateSessionResponseProviderError::class.java)
        }
        throw JsonParseException("Invalid Paze create session response.")
    }
}
