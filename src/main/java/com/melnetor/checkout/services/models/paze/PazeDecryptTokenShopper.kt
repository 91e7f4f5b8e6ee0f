/*
 * Shopper details from a decrypted token; only the full name and email address are non-null, and
 * every other field is nullable with a null default.
 */
package com.melnetor.checkout.services.models.paze

data class PazeDecryptTokenShopper(
    val firstName: String? = null,
    val lastName: String? = null,
    val fullName: String,
    val emailAddress: String,
    val phoneCountryCode: String? = null,
    val phoneNumber: String? = null,
    val countryCode: String? = null,
    val languageCode: String? = null
)
