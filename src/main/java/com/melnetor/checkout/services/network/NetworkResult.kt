package com.melnetor.checkout.services.network

/**
 * Result wrapper for network operations
 */
sealed class NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>()
    /**
     * Error extends NetworkResult<Nothing>, so it is a subtype of every NetworkResult<T>. That
     * lets map return it as-is for any R.
     */
    data class Error(
        val errorCode: String?,
        val errorMessage: String?,
        var correlationId: String? = null,
        var details: List<String>? = null,
        val statusCode: Int? = null
    ) : NetworkResult<Nothing>()

    /**
     * Execute a block if this is a Success result
     */
    inline fun onSuccess(block: (T) -> Unit): NetworkResult<T> {
        if (this is Success) {
            block(data)
        }
        return this
    }

    /**
     * Execute a block if this is an Error result
     */
    inline fun onError(block: (errorCode: String?, errorMessage: String) -> Unit): NetworkResult<T> {
        // A null errorMessage reaches the block as "". A block cannot tell it apart from an empty
        // message.
        if (this is Error) {
            block(
                this.errorCode,
                this.errorMessage ?: ""
            )
        }
        return this
    }

    /**
     * Execute a block if this is an Error result with status code
     */
    inline fun onErrorWithStatus(block: (errorCode: String?, errorMessage: String, statusCode: Int?) -> Unit): NetworkResult<T> {
        // Same as onError, but also passes statusCode, which stays null when it was not set.
        if (this is Error) {
            block(
                this.errorCode,
                this.errorMessage ?: "",
                this.statusCode
            )
        }
        return this
    }

    /**
     * Transform the success value
     */
    inline fun <R> map(transform: (T) -> R): NetworkResult<R> {
        return when (this) {
            is Success -> Success(transform(data))
            is Error -> this
        }
    }

    /**
     * Get data or null if error
     */
    fun getOrNull(): T? {
        return when (this) {
            is Success -> data
            is Error -> null
        }
    }

    /**
     * Get data or default value if error
     */
    fun getOrDefault(defaultValue: @UnsafeVariance T): T {
        // T is declared out. @UnsafeVariance allows it in this parameter position.
        return when (this) {
            is Success -> data
            is Error -> defaultValue
        }
    }

    /**
     * Get data or compute default if error
     */
    inline fun getOrElse(defaultValue: () -> @UnsafeVariance T): T {
        return when (this) {
            is Success -> data
            is Error -> defaultValue()
        }
    }

    /**
     * Get data or throw exception if error
     */
    fun getOrThrow(): T {
        // Only the message survives. errorCode, statusCode, correlationId and details are not
        // carried by the thrown Exception.
        return when (this) {
            is Success -> data
            is Error -> throw Exception(errorMessage ?: "Unknown error")
        }
    }

    /**
     * Check if this is a success result
     */
    fun isSuccess(): Boolean = this is Success

    /**
     * Check if this is an error result
     */
    fun isError(): Boolean = this is Error
}
