package com.melnetor.checkout.services.models

/**
 * Generic API response wrapper that includes status code and data
 */
data class ApiResponse<T>(
    val data: T,
    val status: Int
)
