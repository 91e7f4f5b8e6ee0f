/*
 * Renders a consent component by delegating all drawing and behaviour to the shared checkbox view.
 */
package com.melnetor.checkout.components.cardconsent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melnetor.checkout.components.checkbox.CheckboxView

@Composable
fun CardConsentView(
    component: CardConsentComponent,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is passed through unchanged.
    CheckboxView(component, modifier)
}
