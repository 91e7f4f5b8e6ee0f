/*
 * Renders a saved card's CVC input by hosting a CardCvcComponent in a full-width, vertically
 * padded column. On first composition a launched effect replaces the component config's focus and
 * blur callbacks with wrappers: focus records user interaction, and blur marks the component
 * touched only after a focus and when validateOnBlur is set. Each wrapper then calls the callback
 * it replaced.
 */
package com.melnetor.checkout.components.cardonfile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.models.CardToken

/**
 * CVC field using CardCvcComponent for card on file scenarios.
 */
@Composable
internal fun CardCvcField(
    config: CardOnFileComponentConfig,
    token: CardToken,
    component: CardCvcComponent,
    onValidationChange: ((Boolean) -> Unit)? = null
) {
    // Recomputed whenever the token or config changes; currently always shown
    val shouldShowCvc = remember(token, config) { true }
    if (!shouldShowCvc) return
    
    // Survives recomposition, and the wrappers write and read it, so a blur before any focus never
    // marks the field touched.
    var hasUserInteracted by remember { mutableStateOf(false) }
    
    // Keyed on component, so wrapping happens once per component instance.
    LaunchedEffect(component) {
        val cvcConfig = component.config as CardCvcComponentConfig
        // Read before reassignment so the wrappers chain to the prior callbacks rather than to
        // themselves.
        val originalOnFocus = cvcConfig.onFocus
        val originalOnBlur = cvcConfig.onBlur
        
        cvcConfig.onFocus = {
            hasUserInteracted = true
            originalOnFocus?.invoke()
        }
        
        cvcConfig.onBlur = {
            if (hasUserInteracted && cvcConfig.validateOnBlur) {
                component.setTouched()
            }
            originalOnBlur?.invoke()
        }
    }
    
    DisposableEffect(component) {
        onDispose { }
    }
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        component.Content(modifier = Modifier.fillMaxWidth())
    }
}
