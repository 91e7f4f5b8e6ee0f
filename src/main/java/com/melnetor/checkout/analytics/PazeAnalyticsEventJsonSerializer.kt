/*
 * Turns a PazeAnalyticsEvent into a flat Gson JsonObject by hand. It writes the base fields, then
 * the Paze fields, then additionalData. Only properties named here are written, so a field added
 * to a subclass stays out of the JSON unless it is added here too.
 */
package com.melnetor.checkout.analytics

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Custom JSON serializer for PazeAnalyticsEvent to include all fields
 */
class PazeAnalyticsEventJsonSerializer : JsonSerializer<PazeAnalyticsEvent> {
    override fun serialize(
        src: PazeAnalyticsEvent,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()

        // Add base event properties
        jsonObject.addProperty("eventName", src.eventName)
        jsonObject.addProperty("sessionId", src.sessionId)
        jsonObject.addProperty("timestamp", src.timestamp)

        // Add Paze-specific properties
        jsonObject.addProperty("walletType", src.walletType)
        jsonObject.addProperty("componentId", src.componentId)
        jsonObject.addProperty("merchantTransactionId", src.merchantTransactionId)

        // Add additionalData if present
        src.additionalData?.let { data ->
            jsonObject.add("additionalData", context.serialize(data))
        }

        // A null additionalData leaves the key out entirely rather than writing JSON null.
        // Otherwise the context serializes it with the caller's Gson settings, so a nested object
        // stays structured instead of becoming a string.
        return jsonObject
    }
}
