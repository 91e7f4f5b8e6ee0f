/*
 * Successful get-user result, carrying a state string and the user.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayGetUserResponseSuccess(
    val state: String,
    val user: AeropayUser
) : AeropayGetUserResponse()
