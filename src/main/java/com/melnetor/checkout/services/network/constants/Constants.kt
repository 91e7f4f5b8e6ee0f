package com.melnetor.checkout.services.network.constants

/**
 * Default error message when no specific message is available
 */
const val DEFAULT_ERROR_MESSAGE = "An unknown error occurred"

/**
 * Default timeout for network requests in milliseconds
 */
const val DEFAULT_NETWORK_TIMEOUT_MS = 30000L // 30 seconds

/**
 * Default maximum retry attempts for failed requests
 */
const val DEFAULT_MAX_RETRIES = 3

/**
 * Default retry delay in milliseconds
 */
const val DEFAULT_RETRY_DELAY_MS = 1000L // 1 second
