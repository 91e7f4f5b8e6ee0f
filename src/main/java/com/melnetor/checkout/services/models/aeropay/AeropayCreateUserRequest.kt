/*
 * Holds the four required name and contact fields for creating a user.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayCreateUserRequest(
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val email: String
)
