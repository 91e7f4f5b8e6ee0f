package com.melnetor.checkout.exceptions

/**
 * Base exception for authentication-related errors.
 */
open class AuthenticationException(message: String) : Exception(message)
