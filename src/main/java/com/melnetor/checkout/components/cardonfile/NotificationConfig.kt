package com.melnetor.checkout.components.cardonfile

import androidx.compose.ui.graphics.Color
import com.melnetor.checkout.R

/**
 * Configuration for notification appearance and behavior.
 * 
 * Allows customization of duration, icons, and colors for 
 * success and error notifications.
 */
data class NotificationConfig(
    var duration: Long = 3000L,
    var successIcon: Int = R.drawable.ic_banner_success,
    var errorIcon: Int = R.drawable.ic_banner_error,
    var successBackgroundColor: Color = Color(0xFFE8F5E9),
    var errorBackgroundColor: Color = Color(0xFFFDEDED),
    var successTextColor: Color = Color(0xFF2E7D32),
    var errorTextColor: Color = Color(0xFFC62828)
)
