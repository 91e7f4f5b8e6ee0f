package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.R
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackComponentLifecycle
import com.melnetor.checkout.components.aeropaybutton.trackInteraction
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

/**
 * Keeps the dashed card at least 180dp tall even when the description and link button are hidden.
 */
private val NoLinkedBankCardMinHeight = 180.dp

@Composable
private fun NoLinkedBankCard(
    component: AeropayButtonComponent,
    resource: AeropayButtonComponentResource,
    isLoading: Boolean,
    styles: ButtonStateStyles,
    fontFamilyName: String?,
    onClick: () -> Unit
) {
    // Center alignment keeps the content vertically centered when the minimum height is larger
    // than the content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = NoLinkedBankCardMinHeight)
            .dashedBorder(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 34.dp, vertical = 34.dp),
            verticalArrangement = Arrangement.spacedBy(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(R.drawable.ic_aeropay_bank_card_icon),
                contentDescription = null,
                modifier = Modifier.size(width = 22.dp, height = 16.dp)
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = resource.aerosyncTitle,
                    modifier = Modifier.semantics(mergeDescendants = false) {},
                    color = AeropayColors.primaryText,
                    style = aeropayTextStyle(
                        size = 16f,
                        weight = FontWeight.SemiBold,
                        fontFamilyName = fontFamilyName
                    ),
                    textAlign = TextAlign.Center
                )

                // The description and the link button below share this flag, so when it is false
                // the card shows only the icon and title.
                if (component.isLinkBankButtonAllowed) {
                    Text(
                        text = resource.aerosyncDescription,
                        color = AeropayColors.secondaryText,
                        style = aeropayTextStyle(
                            size = 14f,
                            lineHeight = 23.8f,
                            fontFamilyName = fontFamilyName
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }

            if (component.isLinkBankButtonAllowed) {
                LinkBankPopupActionButton(
                    component = component,
                    isLoading = isLoading,
                    resource = resource,
                    styles = styles,
                    onClick = onClick
                )
            }
        }
    }
}

@Composable
private fun LinkBankPopupActionButton(
    component: AeropayButtonComponent,
    isLoading: Boolean,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val buttonStyle = resolveLinkBankButtonStyle(styles, isLoading)
    val buttonLabel = resource.aerosyncLinkBankText
    // While loading, the spoken label comes from the loading format string filled with the button
    // text. String.format uses the default locale and throws if the format needs more arguments
    // than the one given. Otherwise the static link-bank label is used.
    val accessibilityLabel = if (isLoading) {
        String.format(
            resource.actionButtonLoadingAccessibilityLabelFormat,
            resource.aerosyncLinkBankText
        )
    } else {
        resource.linkBankButtonAccessibilityLabel
    }
    val accessibilityLabelLinkBankActionLabel = resource.aerosyncLinkBankButtonAccessibilityActionLabel
    val fontFamilyName = getPopupFontFamilyName(component)
    // Popup foreground color, falling back to the primary text color
    val iconTint = component.config.popupConfig?.styles?.foregroundColor ?: AeropayColors.primaryText
    // The loading indicator color is resolved from the button styles, with the popup icon tint
    // passed in as the fallback input.
    val loadingIndicatorColor = resolvePopupActionButtonLoadingIndicatorColor(styles, iconTint)

    PopupActionButton(
        text = buttonLabel,
        isLoading = isLoading,
        isEnabled = true,
        accessibilityLabel = accessibilityLabel,
        modifier = modifier.fillMaxWidth(),
        accessibilityLabelLinkBankActionLabel = accessibilityLabelLinkBankActionLabel,
        fontFamilyName = fontFamilyName,
        buttonStyle = buttonStyle,
        loadingIndicatorColor = loadingIndicatorColor,
        iconResId = R.drawable.ic_aeropay_link_bank_icon,
        containerId = component.linkBankButtonContainerId,
        onRootLeafButtonCreated = { type ->
            component.trackInteraction(type)
        },
        onRootAttached = component::trackComponentLifecycle,
        onClick = onClick
    )
}
