package com.melnetor.checkout.services.threeds

/**
 * Callback interface for 3DS state management.
 */
internal interface ThreeDSStateCallback {
    fun setLoading(isLoading: Boolean)
    /**
     * Only a message string is passed, with no error code.
     */
    fun setError(message: String)
}
