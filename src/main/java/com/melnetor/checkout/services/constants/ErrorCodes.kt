package com.melnetor.checkout.services.constants

/**
 * Centralized error codes for the SDK.
 *
 * These codes are used to categorize and identify specific error conditions
 * throughout the SDK. They provide a consistent way to programmatically
 * identify error types.
 */
object ErrorCodes {
    
    /**
     * Generic error codes for error states
     */
    const val UNKNOWN_ERROR = "unknown_error"
    /**
     * Being const, these strings are copied into callers at compile time, so a changed value
     * reaches only code that is rebuilt.
     */
    const val NETWORK_ERROR = "network_error"
    const val PARSING_ERROR = "parsing_error"
    const val VALIDATION_ERROR = "validation_error"
    
    /**
     * Authentication error codes
     */
    const val AUTHENTICATION_FAILED = "authentication_failed"
    const val AUTHENTICATION_TIMEOUT = "authentication_timeout"
    const val AUTHENTICATION_ERROR = "authentication_error"
    const val AUTHENTICATION_CHALLENGE_REQUIRED = "authentication_challenge_required"
    
    /**
     * Transaction error codes
     */
    const val TRANSACTION_FAILED = "transaction_failed"
    const val TRANSACTION_DECLINED = "transaction_declined"
    const val TRANSACTION_TIMEOUT = "transaction_timeout"
    
    /**
     * Validation error codes
     */
    const val INVALID_CARD_DATA = "invalid_card_data"
    /**
     * These lowercase strings are separate from the SDK-prefixed codes that the validation
     * exceptions pass as errorCode.
     */
    const val INVALID_EXPIRY_DATE = "invalid_expiry_date"
    const val INVALID_CURRENCY_CODE = "invalid_currency_code"
    const val INVALID_GATEWAY_TOKEN = "invalid_gateway_token"
    const val INVALID_SCHEME_TOKEN = "invalid_scheme_token"
    const val INVALID_AMOUNT = "invalid_amount"
    
    /**
     * Service error codes
     */
    const val SERVICE_UNAVAILABLE = "service_unavailable"
    const val CONFIGURATION_ERROR = "configuration_error"
    
    /**
     * Card token error codes
     */
    const val TOKEN_CREATION_FAILED = "token_creation_failed"
    /**
     * Each card token operation has its own code, so callers can tell which one failed.
     */
    const val TOKEN_RETRIEVAL_FAILED = "token_retrieval_failed"
    const val TOKEN_UPDATE_FAILED = "token_update_failed"
    const val TOKEN_DELETION_FAILED = "token_deletion_failed"
}
