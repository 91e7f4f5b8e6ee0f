/*
 * Builds AeropayProviderStateData from a JSON object, taking a required code and a message that
 * falls back to the reason field.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayProviderStateDataTypeAdapter : JsonDeserializer<AeropayProviderStateData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayProviderStateData {
        val obj = json.asJsonObject
        // The message key is used when obj.string yields a value; otherwise reason is required.
        // For example, {"code":"c","reason":"r"} gives message "r".
        return AeropayProviderStateData(
            code = obj.requiredString("code"),
            message = obj.string("message") ?: obj.requiredString("reason"),
        )
    }
}
