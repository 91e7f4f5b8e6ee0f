/*
 * Builds the Gson JSON object for a PazeCompleteDecoded, adding only non-null fields, so missing
 * values are left out instead of written as null.
 */
package com.melnetor.checkout.components.paze.types

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Serializer for PazeCompleteDecoded; writes the secured payload under "securedPayload".
 */
internal object PazeCompleteDecodedSerializer : JsonSerializer<PazeCompleteDecoded> {
  override fun serialize(
    src: PazeCompleteDecoded?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?,
  ): JsonElement {
    // A null source throws IllegalArgumentException rather than yielding an empty object.
    val decoded = requireNotNull(src)
    val json = JsonObject()
    decoded.payloadId?.let { json.addProperty("payloadId", it) }
    decoded.sessionId?.let { json.addProperty("sessionId", it) }
    // Written as "securedPayload" even if it was read from the alternate "securePayload" key.
    decoded.securedPayload?.let { json.addProperty("securedPayload", it) }
    return json
  }
}
