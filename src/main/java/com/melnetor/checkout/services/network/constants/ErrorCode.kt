/*
 * Defines the string error codes that NetworkResult.Error carries and that ErrorMessages uses as
 * lookup keys, grouped by kind under SDK-prefixed numbers. The request helpers report every caught
 * exception as NETWORK_ERROR.
 */
package com.melnetor.checkout.services.network.constants

/**
 * Codes are plain strings, so comparison and map lookup go by value, not by constant name.
 */
object ErrorCode {
    /**
     * General Errors (SDK0000-SDK0099)
     */
    const val UNEXPECTED_ERROR = "SDK0000"
    const val NOT_IMPLEMENTED = "SDK0001"

    /**
     * Network/Infrastructure Errors (SDK0500-SDK0599)
     */
    const val NETWORK_ERROR = "SDK0500"
    const val VALIDATION_ERROR = "SDK0501"
    const val PARSE_ERROR = "SDK0502"
    const val INVALID_RESPONSE = "SDK0503"
    const val API_ERROR = "SDK0504"
    const val TIMEOUT_ERROR = "SDK0505"
    const val HTTP_ERROR = "SDK0506"
    const val MISSING_REQUIRED_FIELD = "SDK0507"
    const val INVALID_INPUT = "SDK0508"

    /**
     * Operational Errors (SDK0100-SDK0199)
     */
    const val NOT_INITIALISED = "SDK0107"
    const val NOT_FOUND = "SDK0108"
    const val SERVER_ERROR = "SDK0109"

    /**
     * Auth & Security Errors
     */
    const val AUTHENTICATION_FAILED = "SDK0505"
    const val AUTHENTICATION_ERROR = "SDK0422"
    const val AUTHORIZATION_ERROR = "SDK0423"
    const val SESSION_EXPIRED = "SDK0424"

    /**
     * Token Vault Errors (SDK0300-SDK0399)
     */
    const val TOKEN_VAULT_ERROR = "SDK0304"
}
