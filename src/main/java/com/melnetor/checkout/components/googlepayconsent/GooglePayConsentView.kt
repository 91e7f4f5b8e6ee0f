/*
 * Composable that renders a GooglePayConsentComponent through the shared CheckboxView, passing the
 * component and modifier through unchanged.
 */
package com.melnetor.checkout.components.googlepayconsent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.checkbox.CheckboxView

@Composable
fun GooglePayConsentView(
    component: GooglePayConsentComponent,
    modifier: Modifier = Modifier,
) {
    CheckboxView(component = component, modifier = modifier)
}
