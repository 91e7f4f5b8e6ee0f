/*
 * Failure reasons that CustomTabLauncher's launch methods return inside LaunchResult.Error.
 */
package com.melnetor.checkout.components.paze.payment

enum class LaunchError {
    NO_COMPATIBLE_BROWSER,
    INVALID_URL,
    SECURITY_EXCEPTION,
    LAUNCH_FAILED
}
