/*
 * Shows the click-once standalone component's error text, taking padding, color and text style
 * from the config's style, and draws nothing for an empty message.
 */
package com.melnetor.checkout.components.clickonce.standalone.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
internal fun ErrorMessage(text: String, config: ClickOnceStandaloneComponentConfig, modifier: Modifier = Modifier) {
    val style = config.style
    // An empty message adds no node at all, so its vertical padding takes no space.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = modifier.padding(vertical = style.errorStyles.errorMessageSimpleVerticalPadding),
            color = style.colors.errorColor,
            style = resolveScopedTextStyle(style.textStyles.errorTextStyle),
        )
    }
}
