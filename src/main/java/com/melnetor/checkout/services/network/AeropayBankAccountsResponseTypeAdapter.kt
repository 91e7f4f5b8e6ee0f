/*
 * Maps the Aeropay bank accounts response object onto its success, provider-error or failure
 * variant, or throws JsonParseException. It checks keys in a fixed order, so the first match wins.
 * Nested values are read back through the Gson context.
 */
package com.melnetor.checkout.services.network

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class AeropayBankAccountsResponseTypeAdapter : JsonDeserializer<AeropayBankAccountsResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AeropayBankAccountsResponse {
        val obj = json.asJsonObject
        return when {
            // The anonymous TypeToken subclass keeps the List<AeropayBankAccount> element type,
            // which a plain List class literal would lose to erasure; without it Gson could not
            // build AeropayBankAccount elements.
            obj.hasArray("bankAccounts") -> AeropayBankAccountsResponseSuccess(
                state = obj.requiredString("state"),
                bankAccounts = context.deserialize(
                    obj["bankAccounts"],
                    object : TypeToken<List<AeropayBankAccount>>() {}.type,
                ),
            )
            obj.hasObject("stateData") -> AeropayBankAccountsResponseProviderError(
                state = obj.requiredString("state"),
                stateData = context.deserialize(obj["stateData"], AeropayProviderStateData::class.java),
                providerResponse = obj["providerResponse"]?.takeIf { it.isJsonNull == false }?.let {
                    // Runs only for a non-null providerResponse; a missing key or JSON null gives
                    // a null providerResponse.
                    context.deserialize(it, AeropayProviderResponse::class.java)
                },
            )
            // Failure fields are tried only after both success and provider-error keys are absent;
            // anything left over is rejected with an exception rather than mapped to a default.
            obj.hasFailureFields() -> obj.bankAccountsFailed()
            else -> throw JsonParseException("Invalid Aeropay bank accounts response.")
        }
    }
}
