package com.melnetor.checkout.components.paypal.constants

import com.melnetor.checkout.components.paypal.types.PayPalBridgeError

/**
 * Typed PayPal SDK load failures, resolved from bridge error payloads.
 */
enum class PayPalSdkLoadError(val errorKey: String) {
    FAILED_TO_LOAD_SDK("Failed to load PayPal SDK"),
    SETUP_PAYPAL_FAILED("setupPayPal failed"),
    INJECTION_ERROR("Injection error");

    companion object {
        /** Prefix of a payload reporting that the SDK script failed to load. */
        const val FAILED_TO_LOAD_SDK_SCRIPT_PREFIX: String = "Failed to load PayPal SDK script:"

        /**
         * Error keys must be unique, because associateBy keeps only the last entry for a duplicate
         * key.
         */
        private val byErrorKey = entries.associateBy { it.errorKey }

        fun resolve(payload: String): PayPalSdkLoadError? {
            // A matching structured error key wins. After that, a case-insensitive script-prefix
            // match is tried, and anything else resolves to null.
            PayPalBridgeError.parse(payload)?.error?.let { key -> byErrorKey[key]?.let { return it } }
            if (payload.startsWith(FAILED_TO_LOAD_SDK_SCRIPT_PREFIX, ignoreCase = true)) {
                return FAILED_TO_LOAD_SDK
            }
            return null
        }

        fun isSdkLoadFailure(payload: String): Boolean = resolve(payload) != null
    }
}
