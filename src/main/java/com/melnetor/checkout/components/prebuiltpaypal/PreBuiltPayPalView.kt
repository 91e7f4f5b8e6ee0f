/*
 * Renders a pre-built PayPal component as a styled column. The outer column takes its background,
 * shape, padding and spacing from the component's style, or from the default style when none is
 * set. An inner full-width column then stacks the optional toggle above the PayPal content.
 */
package com.melnetor.checkout.components.prebuiltpaypal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PreBuiltPayPalView(
    component: PreBuiltPayPalComponent,
    modifier: Modifier = Modifier
) {
    // Falls back to the default style when the config has none, so every styling value used below
    // is non-null.
    val style = component.config.style ?: PreBuiltPayPalStyle.createDefault()

    Column(
        modifier = modifier
            .background(style.containerBackground, style.containerShape)
            .padding(style.containerPadding),
        verticalArrangement = Arrangement.spacedBy(style.spacingBetweenElements),
        horizontalAlignment = Alignment.Start
    ) {
        VerticalLayout(component, style)
    }
}

// Private
@Composable
private fun VerticalLayout(
    component: PreBuiltPayPalComponent,
    style: PreBuiltPayPalStyle
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(style.spacingBetweenElements),
        horizontalAlignment = Alignment.Start
    ) {
        // The toggle is optional; when it is null, only the PayPal content is shown.
        component.toggleComponent?.Content(
            modifier = Modifier.fillMaxWidth()
        )
        component.paypalComponent.Content(modifier = Modifier.fillMaxWidth())
    }
}
