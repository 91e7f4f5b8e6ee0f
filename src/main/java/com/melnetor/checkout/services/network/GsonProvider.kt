/*
 * Builds the Gson instance used for service JSON. It wires a UTC date serializer, deserializers
 * that turn card-token, Aeropay and Paze session responses into their result models, and
 * serializers for Paze checkout types. Every read of `gson` runs the getter again, so each caller
 * gets a newly configured instance along with its own `DateSerializer`. Dates are written as UTC
 * ISO 8601 text with milliseconds, and a null date is written as the current time.
 */
package com.melnetor.checkout.services.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.melnetor.checkout.components.paze.types.PazeCheckoutAddress
import com.melnetor.checkout.components.paze.types.PazeCheckoutAddressSerializer
import com.melnetor.checkout.components.paze.types.PazeCompleteDecoded
import com.melnetor.checkout.components.paze.types.PazeCompleteDecodedSerializer
import com.melnetor.checkout.components.paze.types.PazeMaskedCard
import com.melnetor.checkout.components.paze.types.PazeMaskedCardSerializer
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponse
import com.melnetor.checkout.services.models.aeropay.AeropayProviderStateData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponse
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponse
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Provides the Gson configuration used across all PXP services
 *
 * This ensures consistent JSON serialization/deserialization across all services
 * with custom type adapters properly registered.
 */
object GsonProvider {
    /**
     * Creates a new Gson instance configured for all PXP services
     *
     * Includes:
     * - Custom date serializer for UTC ISO 8601 format
     * - Custom type adapters for Kotlin sealed classes (CardTokenisationResult, etc.)
     * - Consistent JSON parsing across all services
     */
    val gson: Gson
        get() {
            // A fresh builder is created on every access, so callers that parse repeatedly should
            // keep the returned instance. `registerTypeAdapter` matches the exact registered
            // class, so a value declared as a subclass (such as a sealed subtype of
            // `CardTokenisationResult`) does not go through these adapters. The Paze serializers
            // are passed as existing instances rather than constructed here.
            return GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateSerializer())
                .registerTypeAdapter(
                    RetrieveCardTokensResponse::class.java,
                    RetrieveCardTokensResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    CardTokenisationResult::class.java,
                    CardTokenizationResultTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayCreateUserResponse::class.java,
                    AeropayCreateUserResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayGetUserResponse::class.java,
                    AeropayGetUserResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayAggregatorCredentialsResponse::class.java,
                    AeropayAggregatorCredentialsResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayBankAccountsResponse::class.java,
                    AeropayBankAccountsResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayLinkAccountResponse::class.java,
                    AeropayLinkAccountResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayConfirmUserResponse::class.java,
                    AeropayConfirmUserResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    AeropayProviderStateData::class.java,
                    AeropayProviderStateDataTypeAdapter()
                )
                .registerTypeAdapter(
                    PazeCompleteSessionResponse::class.java,
                    PazeCompleteSessionResponseTypeAdapter()
                )
                .registerTypeAdapter(
                    PazeCreateSessionResponse::class.java,
                    PazeCreateSessionResponseTypeAdapter()
                )
                .registerTypeAdapter(PazeCheckoutAddress::class.java, PazeCheckoutAddressSerializer)
                .registerTypeAdapter(PazeCompleteDecoded::class.java, PazeCompleteDecodedSerializer)
                .registerTypeAdapter(PazeMaskedCard::class.java, PazeMaskedCardSerializer)
                .create()
        }

    /**
     * Custom serializer for Date objects to ISO 8601 UTC format with milliseconds
     *
     * Serializes dates to UTC time zone with format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * A null date is serialized as the current time.
     */
    class DateSerializer : JsonSerializer<Date> {
        /**
         * Built once per serializer and reused for every date it formats. Since each `gson` read
         * creates a new `DateSerializer`, formatters are not shared between separately obtained
         * Gson instances.
         */
        private val dateFormat: SimpleDateFormat

        init {
            // The trailing `'Z'` is a quoted literal, not a zone pattern, which is why the time
            // zone must be forced to UTC below. `Locale.US` keeps digits and separators fixed
            // whatever the device locale. Milliseconds are zero-padded to three digits, so 5 ms
            // past a second renders as .005.
            dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            // Force UTC to ensure the 'Z' suffix is correct regardless of device timezone
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * `typeOfSrc` and `context` are not read; the output depends only on `src` and the fixed
         * format.
         */
        override fun serialize(
            src: Date?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // A null date is replaced by the time at serialization, so the same object serialized
            // twice can produce two different strings.
            return JsonPrimitive(dateFormat.format(src ?: Date()))
        }
    }
}
