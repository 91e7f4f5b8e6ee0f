package com.melnetor.checkout.components.paze.payment

/**
 * Result type for launch operations
 */
sealed class LaunchResult {
    data object Success : LaunchResult()
    /**
     * Carries only the classified reason, never the underlying exception.
     */
    data class Error(val reason: LaunchError) : LaunchResult()
}
