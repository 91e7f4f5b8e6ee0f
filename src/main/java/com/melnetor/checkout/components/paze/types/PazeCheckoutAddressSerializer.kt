package com.melnetor.checkout.components.paze.types

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Custom JSON serializer for PazeCheckoutAddress objects.
 * 
 * Handles the serialization of address information when converting
 * PazeCheckoutAddress instances to JSON format; line2 is only written when present.
 */
internal object PazeCheckoutAddressSerializer : JsonSerializer<PazeCheckoutAddress> {
    /**
     * Serializes a PazeCheckoutAddress object to JSON.
     * 
     * @param src the PazeCheckoutAddress to serialize
     * @param typeOfSrc the type of the source object
     * @param context the JSON serialization context
     * @return JsonElement the serialized address as JSON
     */
    override fun serialize(src: PazeCheckoutAddress?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null source throws IllegalArgumentException instead of being serialized as JSON null.
        requireNotNull(src)
        return JsonObject().apply {
            addProperty("line1", src.line1)
            // A null line2 leaves the key out entirely rather than writing a JSON null, so
            // consumers must treat a missing line2 as absent.
            src.line2?.let { addProperty("line2", it) }
            addProperty("city", src.city)
            addProperty("state", src.state)
            addProperty("zip", src.zip)
            addProperty("countryCode", src.countryCode)
        }
    }
}
