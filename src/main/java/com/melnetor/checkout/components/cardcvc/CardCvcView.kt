/*
 * Renders the card CVC input by passing a secured field wrapper the component, a visual
 * transformation, a numeric password keyboard, the placeholder and a focus callback. A remembered
 * boolean, seeded from config.applyMask, chooses between masked and plain display. When masking is
 * configured, a trailing icon button flips that boolean; the recomposition then swaps both the
 * transformation and the icon. The hint and tooltip accessory is placed after the toggle in the
 * same trailing slot.
 */
package com.melnetor.checkout.components.cardcvc

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.components.fieldcomponents.views.CardFieldHintTooltipAccessory
import com.melnetor.checkout.components.fieldcomponents.views.SecuredFieldComponentViewWrapper
import com.melnetor.checkout.utils.MaskedCvcVisualTransformation

@Composable
fun CardCvcView(
    component: CardCvcComponent,
    modifier: Modifier = Modifier,
) {
    val config = component.config
    // The `as` cast throws ClassCastException if the component returns a resource of any other
    // type.
    val textResource = component.getResource() as CardCvcComponentResource

    // True here means the value is masked. It is seeded only on first composition, so later
    // changes to config.applyMask do not reset it.
    val passwordVisibility = remember { mutableStateOf(config.applyMask) }

    // The masking transformation is remembered once; it is only applied while the value is hidden
    val maskedTransformation = remember { MaskedCvcVisualTransformation() }
    // Example: with applyMask true the field starts masked, and one tap sets the state to false so
    // the digits show.
    val visualTransformation = if (passwordVisibility.value) {
        maskedTransformation
    } else {
        VisualTransformation.None
    }

    val keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done
    )

    val placeholder = textResource.placeholder
    // Keyed on component, so the bound reference stays the same across recompositions and is
    // rebuilt only when a different component is passed.
    val focusChangeCallback = remember(component) { component::handleFocusChange }

    SecuredFieldComponentViewWrapper(
        component = component,
        modifier = modifier,
        trailingIcon = {
            // Add visibility toggle if needed
            if (config.applyMask) {
                // Without applyMask the state starts false and no control exists to mask the
                // value.
                IconButton(
                    onClick = { passwordVisibility.value = !passwordVisibility.value },
                    modifier = Modifier.size(24.dp)
                ) {
                    // While masked the icon is visibilityOnIcon; after unmasking it is
                    // visibilityOffIcon.
                    val icon = painterResource(
                        if (passwordVisibility.value) {
                            config.visibilityOnIcon
                        } else {
                            config.visibilityOffIcon
                        }
                    )
                    // Color.Unspecified applies no tint, so the drawable keeps its own colors.
                    Icon(
                        painter = icon,
                        contentDescription = textResource.visibilityToggleDescription,
                        modifier = Modifier.size(24.dp),
                        tint = Color.Unspecified
                    )
                }
            }

            CardFieldHintTooltipAccessory(
                showIcon = config.showHintIcon == true,
                iconResId = config.hintIcon,
                showTooltip = config.showTooltip,
                data = config.tooltipData
            )
        },
        transformation = visualTransformation,
        options = keyboardOptions,
        placeholder = placeholder,
        onFocusChange = focusChangeCallback
    )
}
