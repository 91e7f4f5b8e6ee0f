/*
 * Success outcome of user confirmation, pairing a state string with the confirmed user.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayConfirmUserResponseSuccess(
    val state: String,
    val user: AeropayConfirmedUser
) : AeropayConfirmUserResponse()
