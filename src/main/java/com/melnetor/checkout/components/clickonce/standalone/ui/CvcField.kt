/*
 * Shows the CVC input of a standalone ClickOnce component and recolours its label once a CVC is
 * entered. It reads the component's state flow and stops when no CVC is needed or no CVC component
 * exists. Otherwise it builds a label style from the value and its validation, writes that style
 * into the CVC component's config, and keys the field content on the label colour.
 */
package com.melnetor.checkout.components.clickonce.standalone.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults

/**
 * CVC field for standalone ClickOnce flows.
 *
 * Renders the CVC input only when the state requires a CVC; the label turns white once a
 * non-blank, valid CVC has been entered.
 */
@Composable
fun CvcField(
    component: ClickOnceStandaloneComponent,
    modifier: Modifier = Modifier,
) {
    val state by component.getStateFlow().collectAsState()
    val style = component.config.style
    val cvcComponent = component.getCvcComponent()

    // Returning emits nothing, so the field vanishes whenever state stops requiring a CVC.
    if (!state.isCvcRequired || cvcComponent == null) {
        return
    }

    // Recomputed only when the value or component changes; every validate() result must be valid,
    // so a non-blank invalid CVC keeps the default colour.
    val isCvcFilled = remember(state.cvcValue, cvcComponent) {
        state.cvcValue.isNotBlank() && cvcComponent.validate().all { it.isValid }
    }
    val resolvedLabelColor = if (isCvcFilled) Color.White else style.colors.onSurfaceVariantColor
    val cvcLabelStyles = remember(isCvcFilled) {
        val baseLabel = cvcComponent.config.labelStyles?.base ?: FieldStyleDefaults.defaultLabelStyle()
        FieldLabelStateStyles(baseLabel.copy(color = resolvedLabelColor))
    }

    // Runs only when a new style object appears, so the shared config is written once per colour
    // change, not on every recomposition.
    LaunchedEffect(cvcLabelStyles) {
        cvcComponent.config.labelStyles = cvcLabelStyles
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Re-create the field content whenever the label colour changes
        key(cvcLabelStyles.base?.color) {
            cvcComponent.Content(Modifier.fillMaxWidth())
        }
    }
}
