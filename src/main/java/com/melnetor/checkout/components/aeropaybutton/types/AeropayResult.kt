/*
 * Carries a success flag plus an optional typed result, error message, field error map and user
 * data, each null by default.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class AeropayResult<T>(
    val success: Boolean,
    val result: T? = null,
    val errorMessage: String? = null,
    val fieldErrors: Map<String, String>? = null,
    val aeropayUserData: AeropayUserData? = null,
)
