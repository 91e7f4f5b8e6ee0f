/*
 * Deserializes the Aeropay confirm user response into success, provider error, failure or an
 * unexpected marker. It picks the variant from the keys the object holds, checked in order. Unlike
 * the other Aeropay adapters here, its final branch does not throw.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseUnexpected
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmedUser
import com.melnetor.checkout.services.models.aeropay.AeropayProviderResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayConfirmUserResponseTypeAdapter : JsonDeserializer<AeropayConfirmUserResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayConfirmUserResponse {
        val obj = json.asJsonObject
        return when {
            // The user key is tested before stateData, so a body with both yields the success
            // variant.
            obj.hasObject("user") -> AeropayConfirmUserResponseSuccess(
                state = obj.requiredString("state"),
                user = context.deserialize(obj["user"], AeropayConfirmedUser::class.java),
            )
            obj.hasObject("stateData") -> AeropayConfirmUserResponseProviderError(
                state = obj.requiredString("state"),
                stateData = context.deserialize(obj["stateData"], AeropayProviderStateData::class.java),
                providerResponse = obj["providerResponse"]?.takeIf { it.isJsonNull == false }?.let {
                    // Reached only when providerResponse exists and is not JSON null; otherwise
                    // providerResponse stays null.
                    context.deserialize(it, AeropayProviderResponse::class.java)
                },
            )
            // A body matching none of the keys becomes the AeropayConfirmUserResponseUnexpected
            // object instead of an exception, so callers must handle that variant. A body that is
            // not an object still throws from asJsonObject.
            obj.hasFailureFields() -> obj.confirmUserFailed()
            else -> AeropayConfirmUserResponseUnexpected
        }
    }
}
