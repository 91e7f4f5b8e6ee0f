/*
 * Draws a one-row error line for the click-once component, with an error icon followed by the
 * message, both tinted with the style's error color. Sizes, paddings, colors and text style all
 * come from the config's style, or from ClickOnceStyle defaults when none is set.
 */
package com.melnetor.checkout.components.clickonce.standalone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.R
import com.melnetor.checkout.styles.ClickOnceStyle
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Error handling components for ClickOnceStandalone
 */

@Composable
internal fun ErrorMessage(
    message: String,
    componentConfig: ClickOnceStandaloneComponentConfig
) {
    // A null style on the config still renders, because the default style supplies every value
    // read below.
    val style = componentConfig.style ?: ClickOnceStyle.createDefault()
    
    // Padding takes horizontal then vertical values from errorStyles, and the icon and text sit 8
    // dp apart.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                style.errorStyles.errorMessageHorizontalPadding,
                style.errorStyles.errorMessageVerticalPadding
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_error),
            contentDescription = ClickOnceStandaloneStrings.Accessibility.ERROR_ICON,
            modifier = Modifier.size(style.dimensions.smallIconSize),
            tint = style.colors.clickOnceErrorColor
        )
        
        // With no errorTextStyle, an empty TextStyle goes to resolveScopedTextStyle, and the
        // explicit error color still applies.
        Text(
            text = message,
            style = resolveScopedTextStyle(style.textStyles.errorTextStyle ?: TextStyle()),
            color = style.colors.clickOnceErrorColor
        )
    }
}
