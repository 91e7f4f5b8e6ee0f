/*
 * Converts the Aeropay get user response into a success, provider-error or failure variant, or
 * throws JsonParseException. The first matching key decides the variant, and nested objects go
 * through the Gson context.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import com.melnetor.checkout.services.models.aeropay.AeropayUser
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayGetUserResponseTypeAdapter : JsonDeserializer<AeropayGetUserResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayGetUserResponse {
        val obj = json.asJsonObject
        return when {
            // Checked before stateData, so a body carrying both user and stateData is treated as
            // success.
            obj.hasObject("user") -> AeropayGetUserResponseSuccess(
                state = obj.requiredString("state"),
                user = context.deserialize(obj["user"], AeropayUser::class.java),
            )
            obj.hasObject("stateData") -> AeropayGetUserResponseProviderError(
                state = obj.requiredString("state"),
                stateData = context.deserialize(obj["stateData"], AeropayProviderStateData::class.java),
                providerResponse = obj["providerResponse"]?.takeIf { it.isJsonNull == false }?.let {
                    // Runs only when providerResponse is present and not JSON null; otherwise
                    // providerResponse is null.
                    context.deserialize(it, AeropayProviderResponse::class.java)
                },
            )
            // The failure fields are consulted last. Anything matching none of the three tests is
            // rejected by the throw below.
            obj.hasFailureFields() -> obj.getUserFailed()
            else -> throw JsonParseException("Invalid Aeropay get user response.")
        }
    }
}
