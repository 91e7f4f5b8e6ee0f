package com.melnetor.checkout.services.models.aeropay

/**
 * Sealed class base of all GetUser responses.
 */
sealed class AeropayGetUserResponse
