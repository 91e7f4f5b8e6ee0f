/*
 * Turns the JSON body of the Aeropay aggregator credentials call into one of the
 * AeropayAggregatorCredentialsResponse variants, for use as a Gson JsonDeserializer. The
 * deserialize method chooses the variant by which keys the object carries. It tests success first,
 * then provider error, then the failure fields, and throws JsonParseException when none match.
 * Nested objects go back through the Gson context, so whatever adapters that Gson instance has for
 * those types decide how they are mapped.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentials
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayAggregatorCredentialsResponseTypeAdapter : JsonDeserializer<AeropayAggregatorCredentialsResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayAggregatorCredentialsResponse {
        // Gson's asJsonObject throws IllegalStateException for arrays, primitives and JSON null,
        // so only objects reach the branch tests below.
        val obj = json.asJsonObject
        return when {
            // Branch order settles overlaps: a body holding both aggregatorCredentials and
            // stateData is read as success, never as a provider error.
            obj.hasObject("aggregatorCredentials") -> AeropayAggregatorCredentialsResponseSuccess(
                state = obj.requiredString("state"),
                aggregatorCredentials = context.deserialize(
                    obj["aggregatorCredentials"],
                    AeropayAggregatorCredentials::class.java,
                ),
            )
            obj.hasObject("stateData") -> AeropayAggregatorCredentialsResponseProviderError(
                state = obj.requiredString("state"),
                stateData = context.deserialize(obj["stateData"], AeropayProviderStateData::class.java),
                providerResponse = obj["providerResponse"]?.takeIf { it.isJsonNull == false }?.let {
                    // Runs only when providerResponse is present and not JSON null; a missing key
                    // or an explicit null leaves providerResponse null.
                    context.deserialize(it, AeropayProviderResponse::class.java)
                },
            )
            obj.hasFailureFields() -> obj.aggregatorCredentialsFailed()
            else -> throw JsonParseException("Invalid Aeropay aggregator credentials response.")
        }
    }
}
