package com.melnetor.checkout.components.paypal

import com.melnetor.checkout.R
import com.melnetor.checkout.di.DependencyProvider

/**
 * Centralized strings for PayPal components to support localization
 */
object PayPalStrings {

    /**
     * Error messages
     */
    object Errors {
        /**
         * Each getter resolves the string on every access rather than caching it, so a changed
         * resource provider or locale is picked up on the next read.
         */
        val VAULTING_INCOMPLETE_ERROR: String
            get() = getStringFromResourceId(R.string.paypal_vaulting_incomplete_error)
    }

    /**
     * Notification messages
     */
    object Notifications {
        val VAULTING_INCOMPLETE_MESSAGE: String
            get() = getStringFromResourceId(R.string.paypal_vaulting_incomplete_message)
    }

    /**
     * Accessibility descriptions
     */
    object Accessibility {
        val WARNING_ICON: String
            get() = getStringFromResourceId(R.string.accessibility_warning_icon)
    }

    /**
     * Get string from resource ID with fallback to English
     */
    private fun getStringFromResourceId(resourceId: Int): String {
        // Any exception from the provider falls back to built-in English text. A new resource ID
        // also needs a branch below, or it falls back to "Unknown string resource".
        return try {
            DependencyProvider.provideResourceProvider().getString(resourceId)
        } catch (e: Exception) {
            // Fallback to English if the resource lookup fails
            when (resourceId) {
                // Keep these fallback texts matching the string resources they stand in for.
                R.string.paypal_vaulting_incomplete_message -> "Your PayPal account wasn't saved during your previous checkout. Tick the box below to save your account for faster checkout in the future."
                R.string.paypal_vaulting_incomplete_error -> "Previous PayPal setup was incomplete. Please try again."
                R.string.accessibility_warning_icon -> "Warning"
                else -> "Unknown string resource"
            }
        }
    }
}
