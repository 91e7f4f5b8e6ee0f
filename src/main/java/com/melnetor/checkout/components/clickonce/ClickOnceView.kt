package com.melnetor.checkout.components.clickonce

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melnetor.checkout.components.base.BaseCheckoutComponent

/**
 * The standalone component must extend BaseCheckoutComponent, otherwise the cast throws
 * ClassCastException before anything renders.
 */
@Composable
fun ClickOnceView(
    component: ClickOnceComponent,
    modifier: Modifier = Modifier,
) {
    // Since ClickOnceComponent delegates to its standalone component,
    // we render that content directly
    val baseComponent = component.element.clickOnceStandaloneComponent as BaseCheckoutComponent<*, *>
    baseComponent.Content(modifier = modifier)
}
