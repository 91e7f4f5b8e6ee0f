/*
 * Turns 3D Secure failures into uniform error maps. Two code families are kept as string
 * constants: SDK0502–SDK0506 for specific SDK exception types, and 3DS01–3DS11 for gateway-style
 * failures. Each code is paired with a fixed user-facing message. createErrorFromException picks a
 * code from the exception's type, or else from keywords in its message, then hands off to
 * createError, which looks up that code's message and builds the map. Neither function keeps any
 * state between calls.
 */
package com.melnetor.checkout.components.threeds

import com.melnetor.checkout.exceptions.AuthenticationFailedException
import com.melnetor.checkout.exceptions.PreInitiateAuthenticationFailedException
import com.melnetor.checkout.exceptions.TransactionAuthenticationInvalidException
import com.melnetor.checkout.exceptions.TransactionAuthenticationRejectedException
import com.melnetor.checkout.exceptions.TransactionAuthenticationRequireScaExemptionException

/**
 * ThreeDS Error Definitions
 *
 * This file contains all error codes, messages, and utilities for 3D Secure processing.
 *
 * Organized in two groups:
 * 1. SDK Error Codes (SDK0502-SDK0506) - For specific SDK exceptions
 * 2. Payment Gateway Error Codes (3DS01-3DS11)
 */
object ThreeDSErrors {
    // SDK Error Codes (SDK0502-SDK0506)
    const val CODE_SDK_PRE_INITIATE_AUTHENTICATION_FAILED = "SDK0502"
    /**
     * Each SDK code is chosen by exactly one exception type in createErrorFromException and maps
     * to one MSG_SDK text in createError, so adding a code means extending both when blocks.
     */
    const val CODE_SDK_TRANSACTION_AUTHENTICATION_REJECTED = "SDK0503"
    const val CODE_SDK_TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION = "SDK0504"
    const val CODE_SDK_TRANSACTION_AUTHENTICATION_FAILED = "SDK0505"
    const val CODE_SDK_TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID = "SDK0506"

    // Payment Gateway Error Codes (3DS01-3DS11)
    const val CODE_3DS_REQUIRED = "3DS01"
    /**
     * createErrorFromException never yields 3DS01 or 3DS02; those two only appear when a caller
     * passes them to createError directly.
     */
    const val CODE_3DS_INVALID = "3DS02"
    const val CODE_3DS_TIMEOUT = "3DS03"
    const val CODE_3DS_CANCELLED = "3DS04"
    const val CODE_3DS_FINGERPRINT_FAILED = "3DS05"
    const val CODE_3DS_CHALLENGE_FAILED = "3DS06"
    const val CODE_3DS_NETWORK_ERROR = "3DS07"
    const val CODE_3DS_INITIALISATION_ERROR = "3DS08"
    const val CODE_3DS_INTERNAL_ERROR = "3DS09"
    const val CODE_3DS_SCA_EXEMPTION_REQUIRED = "3DS10"
    const val CODE_3DS_SCA_EXEMPTION_INVALID = "3DS11"

    // Payment Gateway Custom Error Messages

    const val MSG_3DS_REQUIRED = "3D Secure authentication is required for this transaction"
    /**
     * These strings become the "message" value of the map regardless of any exception text, which
     * goes into "details" instead.
     */
    const val MSG_3DS_INVALID = "Invalid 3D Secure authentication data"
    const val MSG_3DS_TIMEOUT = "3D Secure authentication timed out"
    const val MSG_3DS_CANCELLED = "3D Secure authentication was cancelled by the user"
    const val MSG_3DS_FINGERPRINT_FAILED = "3D Secure fingerprinting failed"
    const val MSG_3DS_CHALLENGE_FAILED = "3D Secure challenge authentication failed"
    const val MSG_3DS_NETWORK_ERROR = "Network error during 3D Secure authentication"
    const val MSG_3DS_INITIALISATION_ERROR = "Failed to initialise 3D Secure authentication"
    const val MSG_3DS_INTERNAL_ERROR = "Internal error during 3D Secure authentication"
    const val MSG_3DS_SCA_EXEMPTION_REQUIRED =
        "SCA exemption is required for this transaction"
    const val MSG_3DS_SCA_EXEMPTION_INVALID = "The provided SCA exemption is invalid"

    // SDK Error Messages (for specific exceptions)
    const val MSG_SDK_PRE_INITIATE_AUTHENTICATION_FAILED =
        "Pre-initiate authentication failed. Please try again."
    const val MSG_SDK_TRANSACTION_AUTHENTICATION_REJECTED =
        "Authentication is rejected. Please try again or contact your bank for assistance."
    const val MSG_SDK_TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION =
        "Authentication is failed. ScaException is required."
    const val MSG_SDK_TRANSACTION_AUTHENTICATION_FAILED =
        "Authentication is failed. Please try again or contact your bank for assistance."
    /**
     * The list of accepted exemption names exists only in this text; nothing in this object checks
     * an exemption against it.
     */
    const val MSG_SDK_TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID =
        "Authentication is failed. ScaException must be one of the following: 'AnonymousCard', 'LowValue', 'SecureCorporate', 'TransactionRiskAnalysis', 'TrustedBeneficiary'."

    // ===== Utility Methods =====

    /**
     * Creates a standardized error response object
     *
     * @param code The custom error code (e.g., "3DS01", "SDK0502")
     * @param details Additional error details or exception message
     * @return Map containing code, message, and details
     */
    fun createError(code: String, details: String? = null): Map<String, String> {
        // An unrecognised code is not rejected: it is returned unchanged in "code" with the
        // message "Unknown 3DS error", so createError("X1") gives code "X1".
        val message = when (code) {
            // SDK Error Codes
            CODE_SDK_PRE_INITIATE_AUTHENTICATION_FAILED ->
                MSG_SDK_PRE_INITIATE_AUTHENTICATION_FAILED

            CODE_SDK_TRANSACTION_AUTHENTICATION_REJECTED ->
                MSG_SDK_TRANSACTION_AUTHENTICATION_REJECTED

            CODE_SDK_TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION ->
                MSG_SDK_TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION

            CODE_SDK_TRANSACTION_AUTHENTICATION_FAILED ->
                MSG_SDK_TRANSACTION_AUTHENTICATION_FAILED

            CODE_SDK_TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID ->
                MSG_SDK_TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID

            // Payment Gateway Error Codes
            CODE_3DS_REQUIRED -> MSG_3DS_REQUIRED
            CODE_3DS_INVALID -> MSG_3DS_INVALID
            CODE_3DS_TIMEOUT -> MSG_3DS_TIMEOUT
            CODE_3DS_CANCELLED -> MSG_3DS_CANCELLED
            CODE_3DS_FINGERPRINT_FAILED -> MSG_3DS_FINGERPRINT_FAILED
            CODE_3DS_CHALLENGE_FAILED -> MSG_3DS_CHALLENGE_FAILED
            CODE_3DS_NETWORK_ERROR -> MSG_3DS_NETWORK_ERROR
            CODE_3DS_INITIALISATION_ERROR -> MSG_3DS_INITIALISATION_ERROR
            CODE_3DS_INTERNAL_ERROR -> MSG_3DS_INTERNAL_ERROR
            CODE_3DS_SCA_EXEMPTION_REQUIRED -> MSG_3DS_SCA_EXEMPTION_REQUIRED
            CODE_3DS_SCA_EXEMPTION_INVALID -> MSG_3DS_SCA_EXEMPTION_INVALID

            else -> "Unknown 3DS error"
        }

        // Null details become an empty string, so the map always holds exactly the keys code,
        // message and details, all with non-null values.
        return mapOf(
            "code" to code,
            "message" to message,
            "details" to (details ?: "")
        )
    }

    /**
     * Creates an error response from an Exception
     * Automatically maps known SDK exceptions to appropriate error codes
     *
     * @param exception The exception that occurred
     * @return Map containing code, message, and details
     */
    fun createErrorFromException(exception: Exception): Map<String, String> {
        // A null exception message becomes "Unknown error", which matches none of the keywords
        // below, so a non-SDK exception without a message ends up as 3DS09 with details "Unknown
        // error".
        val message = exception.message ?: "Unknown error"

        // Map specific SDK exceptions to their corresponding error codes
        val errorCode = when (exception) {
            is PreInitiateAuthenticationFailedException ->
                CODE_SDK_PRE_INITIATE_AUTHENTICATION_FAILED

            is TransactionAuthenticationRejectedException ->
                CODE_SDK_TRANSACTION_AUTHENTICATION_REJECTED

            is TransactionAuthenticationRequireScaExemptionException ->
                CODE_SDK_TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION

            is AuthenticationFailedException ->
                CODE_SDK_TRANSACTION_AUTHENTICATION_FAILED

            is TransactionAuthenticationInvalidException ->
                CODE_SDK_TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID

            else -> {
                // Fallback to keyword matching on the message for other exception types
                when {
                    // Checks run top to bottom and the first hit wins, so "Network timeout" maps
                    // to 3DS03, not 3DS07; the order of these branches is part of the mapping.
                    message.contains("timeout", ignoreCase = true) -> CODE_3DS_TIMEOUT
                    message.contains("network", ignoreCase = true) ||
                            message.contains("connection", ignoreCase = true) -> CODE_3DS_NETWORK_ERROR

                    // "cancel" also matches "cancelled" and "Cancellation", and is tested before
                    // fingerprint and challenge, so "challenge cancelled" gives 3DS04.
                    message.contains("cancel", ignoreCase = true) -> CODE_3DS_CANCELLED
                    message.contains("fingerprint", ignoreCase = true) -> CODE_3DS_FINGERPRINT_FAILED
                    message.contains("challenge", ignoreCase = true) -> CODE_3DS_CHALLENGE_FAILED
                    // Matching the substring "init" also covers "initialise" and words such as
                    // "Initialization", so any message containing those letters becomes 3DS08
                    // before the SCA checks are reached.
                    message.contains("initialise", ignoreCase = true) ||
                            message.contains(
                                "init",
                                ignoreCase = true
                            ) -> CODE_3DS_INITIALISATION_ERROR

                    // These phrases must appear verbatim, ignoring case, and are tested only after
                    // every earlier keyword missed; "SCA exemption required at init" would already
                    // have become 3DS08.
                    message.contains("sca exemption required", ignoreCase = true) ->
                        CODE_3DS_SCA_EXEMPTION_REQUIRED

                    message.contains("invalid sca exemption", ignoreCase = true) ->
                        CODE_3DS_SCA_EXEMPTION_INVALID

                    else -> CODE_3DS_INTERNAL_ERROR
                }
            }
        }

        // The exception text is passed as details, while the message field comes from the code
        // table; an IOException "Connection reset" yields code 3DS07, the network message, and
        // details "Connection reset".
        return createError(errorCode, message)
    }
}
