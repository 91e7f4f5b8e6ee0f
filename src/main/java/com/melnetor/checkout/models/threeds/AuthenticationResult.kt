package com.melnetor.checkout.models.threeds

/**
 * Represents the result of a 3D Secure authentication process.
 */
sealed class AuthenticationResult
