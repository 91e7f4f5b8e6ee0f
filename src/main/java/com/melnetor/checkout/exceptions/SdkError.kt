/*
 * Models SDK failures as a sealed hierarchy of plain values, not throwables, each holding an error
 * code, a user-facing message and an optional cause. Nested families group component, network, 3DS
 * authentication and configuration failures, and ValidationError and UnexpectedError stand at the
 * top level. Each leaf fixes its own code and builds its message from its constructor arguments,
 * falling back to SdkErrorCodes.getMessage when no details are given. Codes are shared across
 * leaves: for example, the first three component errors all use SDK0200, so a code alone does not
 * identify the leaf. The companion's fromException turns thrown exceptions into these values, and
 * toValidationResult turns any value into a ValidationResult.
 */
package com.melnetor.checkout.exceptions

import com.melnetor.checkout.models.ValidationResult

/**
 * Base class for all SDK errors.
 * Provides type-safe error handling with specific error categories and error codes.
 */
sealed class SdkError(
    val errorCode: String,
    val errorMessage: String,
    val cause: Throwable? = null
) {
    /**
     * Component-related errors (initialisation, rendering, events, validation, configuration)
     */
    sealed class ComponentError(
        errorCode: String,
        errorMessage: String,
        cause: Throwable? = null
    ) : SdkError(errorCode, errorMessage, cause) {
        
        /**
         * Component initialisation failed
         */
        class InitialisationError(
            componentType: String,
            cause: Throwable? = null,
            details: String? = null
        ) : ComponentError(
            errorCode = "SDK0200",
            errorMessage = "Failed to initialise $componentType component${details?.let { ": $it" } ?: ""}. Please try again.",
            cause = cause
        )
        
        /**
         * Component rendering failed
         */
        class RenderingError(
            componentType: String,
            cause: Throwable? = null
        ) : ComponentError(
            errorCode = "SDK0200",
            errorMessage = "Failed to render $componentType component. Please try again.",
            cause = cause
        )
        
        /**
         * Component event handling failed
         */
        class EventHandlingError(
            componentType: String,
            eventType: String,
            cause: Throwable? = null
        ) : ComponentError(
            errorCode = "SDK0200",
            errorMessage = "Failed to handle $eventType event in $componentType component. Please try again.",
            cause = cause
        )
        
        /**
         * Component validation failed
         */
        class ValidationError(
            componentType: String,
            val validationResults: List<ValidationResult>
        ) : ComponentError(
            errorCode = "SDK0002",
            errorMessage = validationResults.firstOrNull()?.errorMessage ?: "Validation failed for $componentType. Please check your input.",
            cause = null
        )
        
        /**
         * Component configuration failed
         */
        class ConfigurationError(
            componentType: String,
            details: String,
            cause: Throwable? = null
        ) : ComponentError(
            errorCode = "SDK0201",
            errorMessage = "Invalid configuration for $componentType component: $details",
            cause = cause
        )
    }
    
    /**
     * Network-related errors (API calls, connectivity, parsing)
     */
    sealed class NetworkError(
        errorCode: String,
        errorMessage: String,
        cause: Throwable? = null
    ) : SdkError(errorCode, errorMessage, cause) {
        
        /**
         * Network connection failed
         */
        class ConnectionError(
            details: String?,
            cause: Throwable? = null
        ) : NetworkError(
            errorCode = "SDK0550",
            errorMessage = "Connection error: ${details ?: "Failed to connect to server"}. Please check your internet connection and try again.",
            cause = cause
        )
        
        /**
         * HTTP error from server
         */
        class HttpError(
            statusCode: Int,
            endpoint: String,
            responseBody: String?,
            cause: Throwable? = null
        ) : NetworkError(
            errorCode = "SDK0550",
            errorMessage = "Network error when connecting to server (Status: $statusCode). Please check your connection and try again.",
            cause = cause
        )
        
        /**
         * Response parsing failed
         */
        class ParsingError(
            endpoint: String,
            cause: Throwable? = null
        ) : NetworkError(
            errorCode = "SDK0550",
            errorMessage = "Unable to process server response. Please try again.",
            cause = cause
        )
        
        /**
         * API returned an error response
         */
        class ApiError(
            errorCode: String,
            errorMessage: String?,
            cause: Throwable? = null
        ) : NetworkError(
            errorCode = errorCode,
            errorMessage = errorMessage ?: com.melnetor.checkout.exceptions.SdkErrorCodes.getMessage(errorCode),
            cause = cause
        )
    }
    
    /**
     * 3DS Authentication-related errors
     */
    sealed class AuthenticationError(
        errorCode: String,
        errorMessage: String,
        cause: Throwable? = null
    ) : SdkError(errorCode, errorMessage, cause) {
        
        /**
         * 3DS Authentication failed
         */
        class Failed(details: String? = null, cause: Throwable? = null) : AuthenticationError(
            errorCode = "SDK0554",
            errorMessage = details ?: com.melnetor.checkout.exceptions.SdkErrorCodes.getMessage("SDK0554"),
            cause = cause
        )
        
        /**
         * 3DS Authentication preauthentication failed
         */
        class PreAuthenticationError(details: String?, originalCode: String? = null, cause: Throwable? = null) : AuthenticationError(
            errorCode = originalCode ?: "SDK0551",
            errorMessage = details ?: com.melnetor.checkout.exceptions.SdkErrorCodes.getMessage("SDK0551"),
            cause = cause
        )
        
        /**
         * 3DS Authentication rejected
         */
        class RejectedError(details: String?, cause: Throwable? = null) : AuthenticationError(
            errorCode = "SDK0552",
            errorMessage = details ?: com.melnetor.checkout.exceptions.SdkErrorCodes.getMessage("SDK0552"),
            cause = cause
        )
        
        /**
         * General 3DS authentication error
         */
        class ThreeDSError(details: String?, originalCode: String? = null, cause: Throwable? = null) : AuthenticationError(
            errorCode = originalCode ?: "SDK0554",
            errorMessage = details ?: com.melnetor.checkout.exceptions.SdkErrorCodes.getMessage("SDK0554"),
            cause = cause
        )
    }
    
    /**
     * Configuration-related errors
     */
    sealed class ConfigurationError(
        errorCode: String,
        errorMessage: String,
        cause: Throwable? = null
    ) : SdkError(errorCode, errorMessage, cause) {
        
        /**
         * Invalid configuration value
         */
        class InvalidConfigurationError(
            configName: String,
            details: String? = null,
            cause: Throwable? = null
        ) : ConfigurationError(
            errorCode = "SDK0100",
            errorMessage = "Invalid configuration value for $configName${details?.let { ": $it" } ?: ""}. Please check your SDK configuration.",
            cause = cause
        )
    }
    
    /**
     * Validation errors
     */
    class ValidationError(
        errorCode: String = "SDK0002",
        errorMessage: String,
        cause: Throwable? = null
    ) : SdkError(errorCode, errorMessage, cause)
    
    /**
     * Unexpected errors
     */
    class UnexpectedError(
        details: String? = null,
        errorCode: String = "SDK0000",
        cause: Throwable? = null
    ) : SdkError(
        errorCode = errorCode,
        errorMessage = details ?: cause?.message ?: com.melnetor.checkout.exceptions.SdkErrorCodes.getMessage(errorCode),
        cause = cause
    )
    
    /**
     * Factory methods for creating errors from exceptions
     */
    companion object {
        
        /**
         * Creates an appropriate SdkError from a given exception
         */
        fun fromException(exception: Throwable): SdkError {
            // The branches are tested in order and the first match wins. The specific exception
            // types come before BaseSdkException, and TransactionAuthenticationRejectedException
            // is one of its subclasses, so moving that fallback branch higher would turn such
            // exceptions into UnexpectedError. The threeDS and pre-authentication branches pass
            // the exception's errorCode through as originalCode, so the default SDK0554 or SDK0551
            // is used only when that value is null. By contrast, a default
            // TransactionAuthenticationRejectedException (code SDK0503) becomes a RejectedError
            // with code SDK0552, and its message is kept. In the last branch, a message-less
            // IllegalStateException gets code SDK0000. Its cause has the same null message, so the
            // text comes from getMessage("SDK0000").
            return when (exception) {
                // 3DS Authentication exceptions
                is com.melnetor.checkout.exceptions.AuthenticationFailedException -> AuthenticationError.ThreeDSError(
                    details = exception.message,
                    originalCode = exception.errorCode,
                    cause = exception
                )
                is com.melnetor.checkout.exceptions.PreInitiateAuthenticationFailedException -> AuthenticationError.PreAuthenticationError(
                    details = exception.message,
                    originalCode = exception.errorCode,
                    cause = exception
                )
                is com.melnetor.checkout.exceptions.TransactionAuthenticationRejectedException -> AuthenticationError.RejectedError(
                    details = exception.message,
                    cause = exception
                )
                
                // Configuration exceptions
                is com.melnetor.checkout.exceptions.ConfigurationException -> ConfigurationError.InvalidConfigurationError(
                    configName = "unknown",
                    details = exception.message,
                    cause = exception
                )
                
                // Component exceptions
                is com.melnetor.checkout.exceptions.ComponentCreationException -> ComponentError.InitialisationError(
                    componentType = "unknown",
                    cause = exception,
                    details = exception.message
                )
                
                // General SDK exceptions (fallback)
                is com.melnetor.checkout.exceptions.BaseSdkException -> UnexpectedError(
                    details = exception.message,
                    errorCode = exception.errorCode,
                    cause = exception
                )
                
                // Any other exceptions
                else -> UnexpectedError(
                    details = exception.message,
                    cause = exception
                )
            }
        }
    }
    
    /**
     * Converts this SdkError to a ValidationResult
     */
    fun toValidationResult(): ValidationResult {
        // Keeps only the code and the message, so the cause and the concrete subtype are lost. For
        // example, a ComponentError.ValidationError with an empty results list and componentType
        // "card" becomes SDK0002 with the message "Validation failed for card. Please check your
        // input."
        return ValidationResult.error(errorCode, errorMessage)
    }
}
