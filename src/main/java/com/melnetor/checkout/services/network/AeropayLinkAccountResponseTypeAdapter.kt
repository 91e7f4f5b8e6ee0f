/*
 * Maps the Aeropay link account response onto a success, provider-error or failure variant,
 * throwing JsonParseException when no known key appears. The first matching key wins, and nested
 * objects are read through the Gson context.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponse
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import com.melnetor.checkout.services.models.aeropay.AeropayUserBankInfo
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayLinkAccountResponseTypeAdapter : JsonDeserializer<AeropayLinkAccountResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayLinkAccountResponse {
        val obj = json.asJsonObject
        return when {
            // Unlike the other Aeropay success variants, this one takes no state, so a body with
            // only userBankInfo is enough for success.
            obj.hasObject("userBankInfo") -> AeropayLinkAccountResponseSuccess(
                userBankInfo = context.deserialize(obj["userBankInfo"], AeropayUserBankInfo::class.java),
            )
            obj.hasObject("stateData") -> AeropayLinkAccountResponseProviderError(
                state = obj.requiredString("state"),
                stateData = context.deserialize(obj["stateData"], AeropayProviderStateData::class.java),
                providerResponse = obj["providerResponse"]?.takeIf { it.isJsonNull == false }?.let {
                    // Deserialized only for a present, non-null providerResponse; a missing key or
                    // JSON null gives null.
                    context.deserialize(it, AeropayProviderResponse::class.java)
                },
            )
            // Tested only when neither userBankInfo nor stateData is an object; unmatched bodies
            // throw below.
            obj.hasFailureFields() -> obj.linkAccountFailed()
            else -> throw JsonParseException("Invalid Aeropay link account response.")
        }
    }
}
