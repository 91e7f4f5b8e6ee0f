/*
 * Decodes parts of a compact JWS-style token from Base64URL into JSON and maps that JSON into
 * result types with one shared Gson instance. decodeJWSPayloadJson splits the token, takes its
 * second part and decodes it through decodeBase64Url; decodeCompleteJWSPayload and
 * decodeCheckoutAuthorization then parse that JSON. extractPayloadId decodes the first part as a
 * header map instead. Each failure, whether a missing part, bad Base64 or bad JSON, yields null
 * rather than an exception, and no signature is checked.
 */
package com.melnetor.checkout.components.paze.utils

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.nio.charset.StandardCharsets

object PazeJWSUtils {
    private val gson = Gson()

    data class CheckoutAuthorization(
        val sessionId: String,
        val intentId: String,
    )

    data class CompleteDecodedPayload(val payloadId: String?, val sessionId: String? = null, val securedPayload: String? = null)

    internal data class AuthorizationPayload(val authorization: CheckoutAuthorization)
    /**
     * Both securedPayload and securePayload keys are read, and decodeCompleteJWSPayload merges
     * them into one field.
     */
    internal data class CompleteJWSPayload(
        val payloadId: String?,
        val sessionId: String? = null,
        val securedPayload: String? = null,
        @SerializedName("securePayload")
        val securePayload: String? = null,
    )

    private fun decodeJWSPayloadJson(jws: String): String? {
        val parts = jws.split(*charArrayOf())
        // A token with fewer than two parts has no payload segment, so the result is null.
        val payloadPart = parts.getOrNull(1) ?: return null
        val decoded = decodeBase64Url(payloadPart) ?: return null
        val jsonString = decoded.toString(StandardCharsets.UTF_8)
        return jsonString
    }

    // Returns null when the input is not valid Base64.
    private fun decodeBase64Url(value: String): ByteArray? {
        // Base64.decode throws IllegalArgumentException on malformed input, and runCatching turns
        // that into null.
        val data = runCatching {
            Base64.decode(value, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        }.getOrNull()
        return data
    }

    fun decodeCompleteJWSPayload(jws: String): CompleteDecodedPayload? {
        val json = decodeJWSPayloadJson(jws) ?: return null
        return runCatching {
            val payload = gson.fromJson(json, CompleteJWSPayload::class.java)
            // Gson returns null for empty JSON input, so the let keeps that case null instead of
            // building an empty result.
            payload?.let {
                CompleteDecodedPayload(
                    payloadId = it.payloadId,
                    sessionId = it.sessionId,
                    securedPayload = it.securedPayload ?: it.securePayload,
                )
            }
        }.getOrNull()
    }

    fun decodeCheckoutAuthorization(jws: String): CheckoutAuthorization? {
        val json = decodeJWSPayloadJson(jws) ?: return null
        return runCatching {
            val authorization = gson.fromJson(json, AuthorizationPayload::class.java)
            // Malformed JSON throws inside runCatching, so the caller gets null.
            authorization?.authorization
        }.getOrNull()
    }

    fun extractPayloadId(securedPayload: String): String? {
        // Unlike the two payload decoders, this reads the first part, the header, rather than the
        // second.
        val headerPart = securedPayload.split(*charArrayOf()).firstOrNull() ?: return null
        val headerBytes = decodeBase64Url(headerPart) ?: return null
        val headerJson = headerBytes.toString(StandardCharsets.UTF_8)
        return runCatching {
            @Suppress("UNCHECKED_CAST")
            val headerMap = gson.fromJson(headerJson, Map::class.java) as Map<String, Any?>
            // The header value is converted with toString whatever its JSON type, and an absent or
            // blank value gives null.
            val payloadId = headerMap[""]?.toString()?.takeIf { it.isNotBlank() }
            payloadId
        }.getOrNull()
    }

}
