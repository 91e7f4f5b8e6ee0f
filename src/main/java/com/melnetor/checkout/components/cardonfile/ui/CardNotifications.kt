/*
 * Draws the status banner for card management. NotificationSection picks at most one message and
 * passes it, with the shared notification config and styles, to SuccessNotification or
 * ErrorNotification. Both build the same layout: a full-width bordered Card holding a row with an
 * icon and the text. They differ only in which background, border, icon and text colors they read.
 * Nothing is drawn when both messages are empty.
 */
package com.melnetor.checkout.components.cardonfile.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileStrings
import com.melnetor.checkout.components.cardonfile.NotificationConfig
import com.melnetor.checkout.styles.CardOnFileStyle
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Success or error notification for card management; the success message takes precedence
 */
@Composable
internal fun NotificationSection(
    successMessage: String,
    errorMessage: String,
    style: CardOnFileStyle,
    config: CardOnFileComponentConfig
) {
    // The config and styles are read once here so each branch gets only the notification part,
    // while the whole style is still passed on for the card shape.
    val notificationConfig = config.notificationConfig
    val notificationStyles = style.notificationStyles
    
    // This when has no else, so two empty strings render nothing. When both are set, for example
    // success "Card saved" and error "Declined", only the success card appears, and the error
    // stays hidden until the success message becomes empty.
    when {
        successMessage.isNotEmpty() -> {
            SuccessNotification(
                message = successMessage,
                style = style,
                config = notificationConfig,
                styles = notificationStyles
            )
        }
        errorMessage.isNotEmpty() -> {
            ErrorNotification(
                message = errorMessage,
                style = style,
                config = notificationConfig,
                styles = notificationStyles
            )
        }
    }
}

/**
 * Success notification card with icon
 */
@Composable
private fun SuccessNotification(
    message: String,
    style: CardOnFileStyle,
    config: NotificationConfig,
    styles: CardOnFileStyle.NotificationStyles
) {
    // The text style is resolved here, inside the composable, from the notification styles before
    // it goes to Text below.
    val notificationTextStyle = resolveScopedTextStyle(styles.notificationTextStyle)
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                // Making the message the card's description lets a screen reader read the whole
                // banner as one item.
                contentDescription = message
                // A polite live region asks accessibility services to announce a changed message
                // without cutting off current speech.
                liveRegion = LiveRegionMode.Polite
            },
        shape = style.shapeStyles.cardItemShape,
        colors = CardDefaults.cardColors(
            containerColor = styles.successBackgroundColor
        ),
        border = BorderStroke(1.dp, styles.successBorderColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(styles.notificationPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Color.Unspecified turns off the default content-color tint, so the icon keeps the
            // colors of its own resource.
            Icon(
                painter = painterResource(config.successIcon),
                contentDescription = CardOnFileStrings.Accessibility.SUCCESS_ICON,
                modifier = Modifier.size(styles.notificationIconSize),
                tint = Color.Unspecified
            )
            // The text color comes from the NotificationConfig, not from the styles object that
            // supplies the padding, spacing and text style.
            Text(
                text = message,
                modifier = Modifier.padding(start = styles.notificationTextIconSpacing),
                color = config.successTextColor,
                style = notificationTextStyle
            )
        }
    }
}

/**
 * Error notification card with icon
 */
@Composable
private fun ErrorNotification(
    message: String,
    style: CardOnFileStyle,
    config: NotificationConfig,
    styles: CardOnFileStyle.NotificationStyles
) {
    // This mirrors SuccessNotification step for step, so a layout or accessibility change made to
    // one usually has to be made to the other as well.
    val notificationTextStyle = resolveScopedTextStyle(styles.notificationTextStyle)
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                contentDescription = message
                liveRegion = LiveRegionMode.Polite
            },
        shape = style.shapeStyles.cardItemShape,
        colors = CardDefaults.cardColors(
            containerColor = styles.errorBackgroundColor
        ),
        border = BorderStroke(1.dp, styles.errorBorderColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(styles.notificationPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The error icon has its own accessibility label, separate from the message announced
            // through the card's semantics.
            Icon(
                painter = painterResource(config.errorIcon),
                contentDescription = CardOnFileStrings.Accessibility.ERROR_ICON,
                modifier = Modifier.size(styles.notificationIconSize),
                tint = Color.Unspecified
            )
            Text(
                text = message,
                modifier = Modifier.padding(start = styles.notificationTextIconSpacing),
                color = config.errorTextColor,
                style = notificationTextStyle
            )
        }
    }
}
