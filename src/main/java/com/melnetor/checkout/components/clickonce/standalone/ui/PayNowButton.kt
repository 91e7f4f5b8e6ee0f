/*
 * Draws the click-once standalone component's full-width pay button, whose tap calls the config's
 * onOnceCardClick callback. The caller passes the enabled and loading flags. Loading swaps the
 * text for a spinner and blocks taps. Enabled sets the content color and also gates taps.
 */
package com.melnetor.checkout.components.clickonce.standalone.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
internal fun PayNowButton(
    config: ClickOnceStandaloneComponentConfig,
    isEnabled: Boolean,
    text: String,
    isLoading: Boolean = false,
    loadingText: String,
    component: ClickOnceStandaloneComponent,
) {
    val style = config.style
    // The disabled state changes only the color of the spinner or text, and this box has no
    // background of its own.
    val contentColor = if (isEnabled) {
        style.colors.onPrimaryColor
    } else {
        style.colors.disabledColor
    }
    // The label is used only as the accessibility description, so screen readers hear loadingText
    // while the spinner, which has no text, is showing.
    val label = if (isLoading) {
        loadingText
    } else {
        text
    }

    // Taps count only when enabled and not loading; indication null means no ripple, and a null
    // callback makes a tap do nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(style.buttonStyles.buttonHeight)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = isEnabled && !isLoading,
            ) {
                if (!isLoading) {
                    config.onOnceCardClick?.invoke()
                }
            }
            .semantics(mergeDescendants = false) {
                contentDescription = label
            },
        contentAlignment = Alignment.Center,
    ) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = contentColor,
                strokeWidth = 2.5.dp,
            )
        } else {
            Text(
                text = text,
                style = resolveScopedTextStyle(style.textStyles.buttonTextStyle).copy(
                    color = contentColor,
                ),
            )
        }
    }
}
