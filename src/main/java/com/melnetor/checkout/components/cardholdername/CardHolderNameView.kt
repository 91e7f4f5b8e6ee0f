/*
 * Renders the card holder name field by building text display, keyboard and focus handling from
 * the component's config, then handing them to the shared secured field wrapper. A focus change
 * goes to the component first and then, when a dynamic card image is configured, to that image so
 * it highlights the name field.
 */
package com.melnetor.checkout.components.cardholdername

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import com.melnetor.checkout.components.dynamicCardImage.CardFieldType
import com.melnetor.checkout.components.fieldcomponents.views.CardFieldHintTooltipAccessory
import com.melnetor.checkout.components.fieldcomponents.views.SecuredFieldComponentViewWrapper
import com.melnetor.checkout.utils.CardHolderNameVisualTransformation

@Composable
internal fun CardHolderNameView(
    component: CardHolderNameComponent,
    modifier: Modifier = Modifier
) {
    val config = component.config

    // Applies capitalisation and the length limit from config to how the typed text is shown.
    val visualTransformation = CardHolderNameVisualTransformation(
        autoCapitalise = config.autoCapitalise,
        maxLength = config.maxLength
    )

    // Word capitalisation on the keyboard follows the same autoCapitalise flag as the display
    // transformation, so the two stay consistent.
    val keyboardOptions = KeyboardOptions(
        capitalization = if (config.autoCapitalise) KeyboardCapitalization.Words else KeyboardCapitalization.None,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Next
    )

    // Remembered per component and config, so the wrapper gets the same callback across
    // recompositions until either one changes.
    val onFocusChange = remember<(Boolean) -> Unit>(component, config) {
        { isFocused: Boolean ->
            component.handleFocusChange(isFocused)
            // The safe call skips highlighting when no dynamic card image is set.
            config.dynamicCardImageComponent?.highlightField(
                CardFieldType.CARD_HOLDER_NAME,
                isFocused
            )
        }
    }

    SecuredFieldComponentViewWrapper(
        component = component,
        modifier = modifier,
        trailingIcon = {
            CardFieldHintTooltipAccessory(
                showIcon = config.showHintIcon,
                iconResId = config.hintIcon,
                showTooltip = config.showTooltip,
                data = config.tooltipData
            )
        },
        transformation = visualTransformation,
        options = keyboardOptions,
        onFocusChange = onFocusChange
    )
}
