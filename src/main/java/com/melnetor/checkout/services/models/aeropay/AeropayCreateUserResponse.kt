package com.melnetor.checkout.services.models.aeropay

/**
 * Sealed class base of all CreateUser responses.
 */
sealed class AeropayCreateUserResponse
