package com.melnetor.checkout.components.paypalconsent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.checkbox.CheckboxView

/**
 * Renders the PayPal consent component as a checkbox view.
 */
@Composable
public fun PayPalConsentView(
    component: PayPalConsentComponent,
    modifier: Modifier = Modifier
) {
    // Visibility is checked in buildView, so this always draws the checkbox.
    CheckboxView(
        component = component,
        modifier = modifier
    )
}
