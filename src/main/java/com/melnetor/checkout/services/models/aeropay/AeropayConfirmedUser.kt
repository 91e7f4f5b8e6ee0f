/*
 * Confirmed user's details, held as plain strings; only userStatus is nullable, and it defaults to
 * null when omitted.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayConfirmedUser(
    val id: String,
    val firstName: String,
    val lastName: String,
    val type: String,
    val email: String,
    val phoneNumber: String,
    val createdDate: String,
    val userStatus: String? = null
)
