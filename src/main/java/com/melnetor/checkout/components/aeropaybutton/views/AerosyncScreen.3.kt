package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

/**
 * The loading card uses this as its minimum height.
 */
private val NoLinkedBankCardMinHeight = 180.dp

// Without a popup font the popup styles are used as they are; otherwise the font is applied on top of them.
private fun AeropayButtonComponent.aerosyncErrorAlertStyle(): AeropayViewStyleConfig? {
    val popupFontFamilyName = popupFontFamilyName
        ?: return config.popupConfig?.styles
    // With no popup styles, a default style config is created so the popup font is still applied.
    val styles = config.popupConfig?.styles ?: AeropayViewStyleConfig()
    return styles.copy(fontFamily = popupFontFamilyName)
}

@Composable
private fun AerosyncBankListLoadingCard(
    resource: AeropayButtonComponentResource,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .heightIn(min = NoLinkedBankCardMinHeight)
            .dashedBorder()
            .semantics { contentDescription = resource.loadingLabel },
        contentAlignment = Alignment.Center,
    ) {
        // The spinner is hidden from accessibility services because the surrounding box already
        // announces the loading label, so screen readers hear it only once.
        CircularProgressIndicator(
            modifier = Modifier.semantics { hideFromAccessibility() },
            color = AeropayColors.accent,
        )
    }
}

@Composable
private fun NoLinkedBankContent(
    component: AeropayButtonComponent,
    isError: Boolean,
    errorMessage: String?,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    cardLabel: String?,
    alertStyle: AeropayViewStyleConfig?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(34.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An empty error message counts as no message, so no alert is shown for it.
        val message = errorMessage?.takeIf { it.isNotEmpty() }
        if (message != null) {
            AeropayAccessibleErrorAlert(message, isError, style = alertStyle)
        }

        // The card always renders below any alert, separated by the column's spacing.
        NoLinkedBankCard(component, resource, isError, styles, cardLabel, onClick)
    }
}

@Composable
private fun AerosyncScreenPayButton(
    component: AeropayButtonComponent,
    label: String,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    color: Color,
    isLoading: Boolean,
    isPrimary: Boolean,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The button is enabled only when it is not loading and isEnabled is true, so taps are ignored
    // while a payment is in progress.
    PayPopupActionButton(
        component,
        label,
        isPrimary,
        !isLoading && isEnabled,
        resource,
        styles,
        color,
        modifier,
        onClick,
    )
}
