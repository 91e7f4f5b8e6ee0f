package com.melnetor.checkout.services.network.constants

object ErrorMessages {

    /**
     * Keys are code strings. When mapOf sees a key twice, the later pair wins, so entry order
     * decides the message.
     */
    private val messages = mapOf(
        // General Errors
        ErrorCode.UNEXPECTED_ERROR to "Unexpected error.",
        ErrorCode.NOT_IMPLEMENTED to "Not implemented.",

        // Network/Infrastructure Errors
        ErrorCode.NETWORK_ERROR to "Network error.",
        ErrorCode.VALIDATION_ERROR to "Validation error.",
        ErrorCode.PARSE_ERROR to "Failed to parse response.",
        ErrorCode.INVALID_RESPONSE to "Invalid response received from server.",
        ErrorCode.API_ERROR to "API error occurred.",
        ErrorCode.TIMEOUT_ERROR to "Request timed out.",
        ErrorCode.HTTP_ERROR to "HTTP request failed.",

        // Operational Errors
        ErrorCode.NOT_INITIALISED to "Service not initialised.",
        ErrorCode.NOT_FOUND to "Resource not found.",
        ErrorCode.SERVER_ERROR to "Server error occurred.",

        // Auth & Security Errors
        ErrorCode.AUTHENTICATION_FAILED to "Authentication is failed. Please try again or contact your bank for assistance.",
        ErrorCode.AUTHENTICATION_ERROR to "Authentication error occurred.",
        ErrorCode.AUTHORIZATION_ERROR to "Authorization error occurred.",
        ErrorCode.SESSION_EXPIRED to "Session has expired.",

        // Token Vault Errors
        ErrorCode.TOKEN_VAULT_ERROR to "Token vault error.",

        // Network/Infrastructure Errors
        ErrorCode.MISSING_REQUIRED_FIELD to "Required field is missing.",
        ErrorCode.INVALID_INPUT to "Invalid input provided."
    )

    /**
     * Get error message for a given error code
     * @param errorCode The error code (e.g., "SDK0106")
     * @return The error message associated with the code, or a generic message if not found
     */
    fun getErrorMessage(errorCode: String): String {
        // Lookup is exact and case-sensitive. An unknown code such as "SDK9999" yields "An error
        // occurred. (SDK9999)".
        return messages[errorCode] ?: "An error occurred. ($errorCode)"
    }

}
