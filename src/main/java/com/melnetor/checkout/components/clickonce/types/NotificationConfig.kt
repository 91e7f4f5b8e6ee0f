/*
 * Holds notification display settings in mutable fields; by default it is a visible, full-width
 * INFO notice with an icon and no message.
 */
package com.melnetor.checkout.components.clickonce.types

import androidx.compose.ui.graphics.Color

/**
 * Configuration for displaying notifications to users.
 */
data class NotificationConfig(
    var isVisible: Boolean = true,
    var message: String? = null,
    var type: NotificationType = NotificationType.INFO,
    var color: Color? = null,
    var showIcon: Boolean = true,
    var iconUrl: String? = null,
    var fullWidth: Boolean = true
) {
    /**
     * Each call returns a new instance, so editing one default leaves the others untouched.
     */
    companion object {
        /**
         * Creates default notification configuration.
         */
        fun createDefault(): NotificationConfig = NotificationConfig()
    }
}
