package com.melnetor.checkout.models

/**
 * State of an SDK operation: idle, loading, success or error.
 */
sealed class PxpState {
    /**
     * Idle, Loading and Success are singletons, so compare them with == or is. Only Error carries
     * data.
     */
    object Idle : PxpState()

    object Loading : PxpState()

    object Success : PxpState()

    /**
     * Failed state.
     *
     * @param message Human-readable error description.
     * @param code Optional error code.
     */
    data class Error(val message: String, val code: String? = null) : PxpState()
}
