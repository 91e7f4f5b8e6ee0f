/*
 * Renders the billing address form as one styled column: an optional prefill checkbox, then
 * country and postcode fields, then the address field. The container style comes from the
 * component config, or from defaults when the config has none. That style is resolved once and
 * supplies both the vertical and horizontal spacing. The layout mode picks either a side-by-side
 * row or a stacked column for country and postcode. The selected country is mirrored into local
 * Compose state, initialised from the country component's value.
 */
package com.melnetor.checkout.components.billingaddress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.melnetor.checkout.components.fieldcomponents.ContainerStyleDefaults
import com.melnetor.checkout.components.fieldcomponents.applyContainerStyle
import com.melnetor.checkout.components.fieldcomponents.containerHorizontalSpacing
import com.melnetor.checkout.components.fieldcomponents.containerSpacing
import com.melnetor.checkout.components.fieldcomponents.rememberResolvedContainerStyle

@Composable
fun BillingAddressView(
    component: BillingAddressComponent,
    modifier: Modifier = Modifier
) {
    // A null styles config falls back to the default container style before resolution, so the
    // spacing helpers always receive a resolved style.
    val style = component.config.styles
        ?: ContainerStyleDefaults.createDefault()
    val resolvedStyle = rememberResolvedContainerStyle(style)

    // Track selected country using remember.
    val selectedCountry = remember {
        // Any value that is not a String, including null, becomes an empty string, so this state
        // always holds a String.
        mutableStateOf(
            component.countrySelectionComponent.value as? String ?: ""
        )
    }

    // Synchronize selectedCountry with the component via LaunchedEffect.
    LaunchedEffect(component.countrySelectionComponent.value) {
        // The effect restarts each time the country value key changes, and it re-reads the value
        // so the state matches the current selection.
        val newCountry = component.countrySelectionComponent.value as? String ?: ""

        if (newCountry != selectedCountry.value) {
            selectedCountry.value = newCountry
        }
    }

    val layoutMode = component.config.layoutMode
    // The vertical spacing separates the column's children and also the stacked fields in vertical
    // mode; the horizontal spacing is used only between the row fields.
    val verticalSpacing = containerSpacing(resolvedStyle)
    val horizontalSpacing = containerHorizontalSpacing(resolvedStyle)

    Column(
        modifier = modifier.applyContainerStyle(resolvedStyle),
        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // Prefill checkbox at the top
        if (component.config.allowPrefillBillingAddress) {
            // The safe call renders nothing when the checkbox component is null, even if prefill
            // is allowed.
            component.prefillBillingAddressCheckboxComponent?.Content(modifier = Modifier.fillMaxWidth())
        }

        // Country and Postcode fields
        when (layoutMode) {
            BillingAddressLayoutMode.HORIZONTAL -> {
                HorizontalFieldsLayout(
                    component = component,
                    spacing = horizontalSpacing
                )
            }
            else -> {
                // Every layout mode other than HORIZONTAL, whatever it is, ends up in the stacked
                // layout.
                VerticalFieldsLayout(
                    component = component,
                    spacing = verticalSpacing
                )
            }
        }

        // Address field
        component.addressComponent.Content(modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Horizontal layout for country and postcode fields (proportional split).
 */
@Composable
private fun HorizontalFieldsLayout(
    component: BillingAddressComponent,
    spacing: Dp
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top
    ) {
        // The weights split the width left after spacing: a 316dp row with 16dp spacing leaves
        // 300dp, so country gets 180dp and postcode gets 120dp.
        Box(
            modifier = Modifier.weight(FieldWeights.COUNTRY_FIELD_WEIGHT),
            contentAlignment = Alignment.TopStart
        ) {
            component.countrySelectionComponent.Content(Modifier.fillMaxWidth())
        }
        Box(
            modifier = Modifier.weight(FieldWeights.POSTCODE_FIELD_WEIGHT),
            contentAlignment = Alignment.TopStart
        ) {
            component.postcodeComponent.Content(Modifier.fillMaxWidth())
        }
    }
}

/**
 * Vertical layout for country and postcode fields (stacked).
 */
@Composable
private fun VerticalFieldsLayout(
    component: BillingAddressComponent,
    spacing: Dp
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start
    ) {
        // Country always renders above postcode here, matching their left-to-right order in the
        // horizontal layout.
        component.countrySelectionComponent.Content(Modifier.fillMaxWidth())
        component.postcodeComponent.Content(Modifier.fillMaxWidth())
    }
}
