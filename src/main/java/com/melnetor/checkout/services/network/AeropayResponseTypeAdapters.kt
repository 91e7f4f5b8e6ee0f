/*
 * Helpers for reading Gson `JsonObject` trees from Aeropay responses. They check whether a field
 * holds a nested object or an array, or whether any failure field is present. They read string
 * fields without failing on absent or null values, or throw `JsonParseException` when a required
 * string is missing. They also hand nested fields to a `JsonDeserializationContext` using a
 * reified type. The six builders at the end all map the same four failure fields (`errorCode`,
 * `errorReason`, `correlationId`, `details`) into a different Aeropay failed-response model each.
 */
package com.melnetor.checkout.services.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseFailed

/**
 * An absent key, or an explicit JSON null (which reads back as `JsonNull`), gives false, as does a
 * primitive or an array.
 */
internal fun JsonObject.hasObject(name: String): Boolean =
    has(name) && get(name).isJsonObject

internal fun JsonObject.hasArray(name: String): Boolean =
    has(name) && get(name).isJsonArray

/**
 * Only the key is tested, so `{"errorCode": null}` still counts as a failure shape.
 */
internal fun JsonObject.hasFailureFields(): Boolean =
    has("errorCode") || has("errorReason") || has("correlationId")

/**
 * An absent key and an explicit null both give null; a number value such as 42 comes back as "42".
 */
internal fun JsonObject.string(name: String): String? {
    val element = get(name) ?: return null
    if (element.isJsonNull) return null
    return element.asString
}

/**
 * Absent and explicit-null fields are treated alike here, and the exception message names the
 * field.
 */
internal fun JsonObject.requiredString(name: String): String =
    string(name) ?: throw JsonParseException("Missing required Aeropay field: $name")

/**
 * `T::class.java` drops generic arguments, so a `List<String>` target is decoded as a raw `List`.
 * The field is passed through without an absence check.
 */
private inline fun <reified T> JsonDeserializationContext.decode(jsonObject: JsonObject, name: String): T =
    deserialize(jsonObject.get(name), T::class.java)

/**
 * Short-circuits on an absent or explicit-null field, so the context is only called with a real
 * element.
 */
private inline fun <reified T> JsonDeserializationContext.decodeOrNull(jsonObject: JsonObject, name: String): T? {
    val element = jsonObject.get(name) ?: return null
    if (element.isJsonNull) return null
    return deserialize(element, T::class.java)
}

/**
 * Gives null, not an empty list, when `details` is absent, null or not an array. An empty array
 * gives an empty list.
 */
private fun JsonObject.failureDetails(): List<String>? {
    val details = get("details") ?: return null
    if (details.isJsonNull || !details.isJsonArray) return null
    // Null entries are dropped, so `["a", null, "b"]` becomes `["a", "b"]`.
    return details.asJsonArray
        .mapNotNull { item ->
            if (item.isJsonNull) null else item.asString
        }
}

/**
 * Every field is optional, so an object with none of the four keys yields a model whose fields are
 * all null.
 */
internal fun JsonObject.createUserFailed(): AeropayCreateUserResponseFailed =
    AeropayCreateUserResponseFailed(
        errorCode = string("errorCode"),
        errorReason = string("errorReason"),
        correlationId = string("correlationId"),
        details = failureDetails(),
    )

internal fun JsonObject.getUserFailed(): AeropayGetUserResponseFailed =
    AeropayGetUserResponseFailed(
        errorCode = string("errorCode"),
        errorReason = string("errorReason"),
        correlationId = string("correlationId"),
        details = failureDetails(),
    )

internal fun JsonObject.aggregatorCredentialsFailed(): AeropayAggregatorCredentialsResponseFailed =
    AeropayAggregatorCredentialsResponseFailed(
        errorCode = string("errorCode"),
        errorReason = string("errorReason"),
        correlationId = string("correlationId"),
        details = failureDetails(),
    )

internal fun JsonObject.bankAccountsFailed(): AeropayBankAccountsResponseFailed =
    AeropayBankAccountsResponseFailed(
        errorCode = string("errorCode"),
        errorReason = string("errorReason"),
        correlationId = string("correlationId"),
        details = failureDetails(),
    )

internal fun JsonObject.linkAccountFailed(): AeropayLinkAccountResponseFailed =
    AeropayLinkAccountResponseFailed(
        errorCode = string("errorCode"),
        errorReason = string("errorReason"),
        correlationId = string("correlationId"),
        details = failureDetails(),
    )

/**
 * Same mapping as the other builders; a change to the failure fields has to be repeated in all
 * six.
 */
internal fun JsonObject.confirmUserFailed(): AeropayConfirmUserResponseFailed =
    AeropayConfirmUserResponseFailed(
        errorCode = string("errorCode"),
        errorReason = string("errorReason"),
        correlationId = string("correlationId"),
        details = failureDetails(),
    )
