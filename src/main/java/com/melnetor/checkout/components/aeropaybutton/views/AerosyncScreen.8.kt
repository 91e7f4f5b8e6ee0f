package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackComponentLifecycle
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

// Pay button of the Aerosync popup: wires the button's text, style, accessibility
// texts and analytics lifecycle tracking to the popup action button.
@Composable
private fun PayPopupActionButton(
    component: AeropayButtonComponent,
    text: String,
    isSelected: Boolean,
    isEnabled: Boolean,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    colorValue: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val accessibilityActionLabel = resource.aerosyncPayButtonAccessibilityActionLabel
    // The disabled hint is passed only while the button is disabled; an enabled button gets an
    // empty hint rather than the resource text.
    val disabledHint = if (!isEnabled) {
        resource.aerosyncPayButtonDisabledAccessibilityHint
    } else {
        ""
    }
    // Popup mode is fixed to true here. The button text doubles as its label, and the style
    // resolver takes a disabled flag, so isEnabled is negated before being passed.
    PopupActionButton(
        text = text,
        isPopupMode = true,
        isSelected = isSelected,
        isEnabled = isEnabled,
        label = text,
        modifier = modifier,
        accessibilityActionLabel = accessibilityActionLabel,
        disabledAccessibilityHint = disabledHint,
        fontFamilyName = component.getPopupFontFamilyName(),
        style = styles.resolvePopupActionButtonStyle(!isEnabled, isSelected),
        containerId = component.payButtonContainerId,
        trackComponentLifecycle = component::trackComponentLifecycle,
        embeddedPaymentTextFieldColor = colorValue,
        onInteraction = { type -> component.onInteraction(type) },
        onClick = onClick,
    )
}
