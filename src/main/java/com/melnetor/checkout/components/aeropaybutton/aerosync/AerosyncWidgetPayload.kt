package com.melnetor.checkout.components.aeropaybutton.aerosync

import com.aerosync.bank_link_sdk.PayloadSuccessType
import com.google.gson.Gson

private val gson = Gson()

/**
 * Builds the link-account JSON from the widget's success payload.
 * Returns null when there is no non-empty `connectionId`.
 */
fun PayloadSuccessType.toLinkAccountJson(): String? {
    // Trim runs before quote stripping, so " \"abc\" " becomes abc; a value of just two quotes
    // ends up empty and returns null.
    val connectionId = connectionId.trim().removeSurrounding("\"").takeIf { it.isNotEmpty() }
        ?: return null

    val map = mutableMapOf<String, String>()
    map["connectionId"] = connectionId
    // Blank or absent optional fields are left out of the JSON rather than written as empty
    // strings.
    sanitizeWidgetField(clientName)?.let { map["clientName"] = it }
    sanitizeWidgetField(aeroPassUserUuid)?.let { map["aeroPassUserUuid"] = it }
    return gson.toJson(map)
}

/** Trims and strips surrounding quotes; null when nothing remains. */
private fun sanitizeWidgetField(field: String?): String? {
    val trimmed = field?.trim()?.removeSurrounding("\"")
    return if (trimmed.isNullOrEmpty()) null else trimmed
}
