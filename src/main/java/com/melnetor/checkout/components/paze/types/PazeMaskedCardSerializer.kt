/*
 * Serializes a PazeMaskedCard into a hand-built Gson JsonObject. Optional scalar fields become
 * keys only when non-null, while the four descriptor fields are written every time. Nested objects
 * are handed to the Gson context, so their shape comes from whatever adapters that context has
 * registered.
 */
package com.melnetor.checkout.components.paze.types

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Custom serializer for PazeMaskedCard
 */
internal object PazeMaskedCardSerializer : JsonSerializer<PazeMaskedCard> {
    override fun serialize(
        src: PazeMaskedCard?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null card fails here with IllegalArgumentException instead of producing JSON null.
        requireNotNull(src)
        val jsonObject = JsonObject()
        
        // A null value leaves the key out entirely rather than writing an explicit JSON null.
        src.digitalCardId?.let { jsonObject.addProperty("digitalCardId", it) }
        jsonObject.addProperty("panLastFour", src.panLastFour)
        src.paymentAccountReference?.let { jsonObject.addProperty("paymentAccountReference", it) }
        src.panExpirationMonth?.let { jsonObject.addProperty("panExpirationMonth", it) }
        src.panExpirationYear?.let { jsonObject.addProperty("panExpirationYear", it) }
        
        jsonObject.addProperty("paymentCardDescriptor", src.paymentCardDescriptor)
        jsonObject.addProperty("paymentCardType", src.paymentCardType)
        jsonObject.addProperty("paymentCardBrand", src.paymentCardBrand)
        jsonObject.addProperty("paymentCardNetwork", src.paymentCardNetwork)
        
        // Always written; becomes JSON null when no context is available
        jsonObject.add("digitalCardData", context?.serialize(src.digitalCardData))
        
        // Serialize billingAddress if present
        src.billingAddress?.let { addr ->
            jsonObject.add("billingAddress", context?.serialize(addr))
        }
        
        return jsonObject
    }
}
