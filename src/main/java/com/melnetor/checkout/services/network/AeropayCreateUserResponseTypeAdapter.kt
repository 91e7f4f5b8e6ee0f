/*
 * Reads the Aeropay create user response into a success, provider-error or failure variant,
 * throwing JsonParseException when no known key is present. Keys are tested in a fixed order, and
 * nested objects are deserialized through the Gson context.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import com.melnetor.checkout.services.models.aeropay.AeropayUser
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayCreateUserResponseTypeAdapter : JsonDeserializer<AeropayCreateUserResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayCreateUserResponse {
        val obj = json.asJsonObject
        return when {
            // mfaType is optional here: when obj.string returns null, orEmpty substitutes an empty
            // string, so the success variant never holds a null mfaType. For example, a body with
            // state and user but no mfaType yields mfaType "".
            obj.hasObject("user") -> AeropayCreateUserResponseSuccess(
                state = obj.requiredString("state"),
                mfaType = obj.string("mfaType").orEmpty(),
                user = context.deserialize(obj["user"], AeropayUser::class.java),
            )
            obj.hasObject("stateData") -> AeropayCreateUserResponseProviderError(
                state = obj.requiredString("state"),
                stateData = context.deserialize(obj["stateData"], AeropayProviderStateData::class.java),
                providerResponse = obj["providerResponse"]?.takeIf { it.isJsonNull == false }?.let {
                    // Only a present, non-null providerResponse is deserialized; a missing key or
                    // JSON null leaves providerResponse null.
                    context.deserialize(it, AeropayProviderResponse::class.java)
                },
            )
            // Tested only after user and stateData are both absent; an unmatched body ends in
            // JsonParseException.
            obj.hasFailureFields() -> obj.createUserFailed()
            else -> throw JsonParseException("Invalid Aeropay create user response.")
        }
    }
}
