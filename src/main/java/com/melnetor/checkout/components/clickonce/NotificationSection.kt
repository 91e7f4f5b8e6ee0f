/*
 * Draws a one-row status banner from a NotificationConfig, or nothing when the config is hidden or
 * has no message. The notification type picks the icon, its tint and the text color, and it picks
 * the background unless config.color overrides it. The Row then shows an optional icon and spacer,
 * followed by the message text filling the remaining width.
 */
package com.melnetor.checkout.components.clickonce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.R
import com.melnetor.checkout.components.clickonce.types.NotificationConfig
import com.melnetor.checkout.components.clickonce.types.NotificationType
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Base font size passed to resolveScopedTextStyle; the text color is set separately on the Text.
 */
private val CLICK_ONCE_NOTIFICATION_TEXT_SIZE = 14.sp

@Composable
fun NotificationSection(
    config: NotificationConfig,
    modifier: Modifier = Modifier
) {
    // Copying to a local lets the null-or-empty check below smart-cast it to a non-null String for
    // Text.
    val message = config.message
    // Returning here emits no composable at all, so an empty string hides the banner just like
    // null or isVisible false.
    if (!config.isVisible || message.isNullOrEmpty()) {
        return
    }

    val baseNotificationTextStyle = resolveScopedTextStyle(
        base = TextStyle(fontSize = CLICK_ONCE_NOTIFICATION_TEXT_SIZE),
    )

    // Status-based background colors, unless the config overrides them
    val backgroundColor = config.color ?: when (config.type) {
        // These apply only when config.color is null; an override changes the background but not
        // the icon or text colors, which stay tied to the type.
        NotificationType.INFO -> Color(0xFFE3F2FD)
        NotificationType.WARNING -> Color(0xFFFFF9C4)
        NotificationType.ERROR -> Color(0xFFFFEBEE)
        NotificationType.SUCCESS -> Color(0xFFE8F5E9)
    }

    // Icon color (dark shade of status color)
    val iconColor = when (config.type) {
        NotificationType.INFO -> Color(0xFF1976D2)
        NotificationType.WARNING -> Color(0xFFFFA000)
        NotificationType.ERROR -> Color(0xFFD32F2F)
        NotificationType.SUCCESS -> Color(0xFF388E3C)
    }

    // Text color (use the same icon color for consistency)
    val textColor = iconColor

    // Every when here has no else branch, so a new NotificationType value will not compile until
    // all three mappings cover it.
    val iconResource = when (config.type) {
        NotificationType.INFO -> R.drawable.ic_tooltip
        NotificationType.WARNING -> R.drawable.ic_invalid
        NotificationType.ERROR -> R.drawable.ic_error
        NotificationType.SUCCESS -> R.drawable.ic_check
    }

    // fillMaxWidth runs before background so the color spans the full width, and padding comes
    // after background so the padded area is colored too.
    Row(
        modifier = modifier
            .let { if (config.fullWidth) it.fillMaxWidth() else it }
            .background(backgroundColor)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With showIcon false the spacer is skipped too, so the text starts right at the 12.dp
        // padding.
        if (config.showIcon) {
            Icon(
                painter = painterResource(id = iconResource),
                contentDescription = config.type.name.lowercase(),
                modifier = Modifier.size(20.dp),
                tint = iconColor // Use status color for icon
            )

            Spacer(modifier = Modifier.width(12.dp))
        }

        // weight(1f) gives the text the width left after the icon and spacer, so long messages
        // wrap inside the row.
        Text(
            text = message,
            style = baseNotificationTextStyle,
            color = textColor,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(1f)
        )
    }
}
