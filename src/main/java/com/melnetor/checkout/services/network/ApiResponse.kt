package com.melnetor.checkout.services.network

/**
 * Generic wrapper for API responses
 * Holds both the parsed data and HTTP status code
 */
data class ApiResponse<T>(
    val data: T,
    val status: Int
) {
    /**
     * Any 2xx status counts, including 204 with an empty body; 1xx, 3xx and above do not.
     */
    val isSuccessful: Boolean
        get() = status in 200..299
}
