package com.melnetor.checkout.components.cardexpirydate

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.melnetor.checkout.components.dynamicCardImage.CardFieldType
import com.melnetor.checkout.components.fieldcomponents.views.CardFieldHintTooltipAccessory
import com.melnetor.checkout.components.fieldcomponents.views.SecuredFieldComponentViewWrapper
import com.melnetor.checkout.utils.CardExpiryDateVisualTransformation

/**
 * Composable view for CardExpiryDateComponent.
 *
 * This composable renders the UI for the card expiry date component
 * inside the secured field wrapper.
 *
 * @param component The CardExpiryDateComponent instance
 * @param modifier Modifier for the UI
 */
@Composable
fun CardExpiryDateView(
    component: CardExpiryDateComponent,
    modifier: Modifier = Modifier
) {
    // The config is read on every recomposition, and the transformation below is rebuilt from
    // formatOptions each time, so a changed format shows on the next recomposition.
    val config = component.config

    // Create visual transformation for the configured format options
    val visualTransformation =
        CardExpiryDateVisualTransformation(CardExpiryDateFormatOptions(config.formatOptions))

    // The number keyboard and Next action apply to every format. On focus change the component is
    // updated before the card image, and when no dynamicCardImageComponent is configured only the
    // component is told.
    SecuredFieldComponentViewWrapper(
        component = component,
        modifier = modifier,
        transformation = visualTransformation,
        options = KeyboardOptions(
            keyboardType = KeyboardType.Number, imeAction = ImeAction.Next
        ),
        onFocusChange = { focused ->
            component.handleFocusChange(focused)
            // Notify DynamicCardImageComponent of field focus change
            config.dynamicCardImageComponent?.highlightField(
                CardFieldType.EXPIRY_DATE, focused
            )
        },
        trailingIcon = {
            // Use reusable hint/tooltip component
            CardFieldHintTooltipAccessory(
                showIcon = config.showHintIcon,
                iconResId = config.hintIcon,
                showTooltip = config.showTooltip,
                data = config.tooltipData
            )
        })
}
