/*
 * Renders the card number input in Compose, using settings from the component's config and
 * observing its card brand flow so the trailing icon follows the current brand. The field is drawn
 * through SecuredFieldComponentViewWrapper with a numeric keyboard, optional digit formatting, and
 * focus changes forwarded to the component. When the brand selector flag is set, no brand icon
 * goes in the field and the selector component's own content is placed beneath it. Otherwise a
 * brand icon is picked from the accepted brands list. The hint icon and tooltip accessory always
 * follow in the trailing slot.
 */
package com.melnetor.checkout.components.cardnumber

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorConfig
import com.melnetor.checkout.components.fieldcomponents.views.CardFieldHintTooltipAccessory
import com.melnetor.checkout.components.fieldcomponents.views.SecuredFieldComponentViewWrapper
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.utils.CardNumberVisualTransformation

@Composable
internal fun CardNumberView(
    component: CardNumberComponent,
    modifier: Modifier = Modifier
) {
    val config = component.config
    // collectAsState makes this composable recompose each time the flow emits a new brand, so the
    // icon choice below stays current.
    val cardBrand by component.cardBrandFlow.collectAsState()

    // A VisualTransformation changes only the displayed text; the value held by the field stays as
    // entered.
    val visualTransformation: VisualTransformation = if (config.formatCardNumber) {
        CardNumberVisualTransformation(formatCardNumber = true)
    } else {
        VisualTransformation.None
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SecuredFieldComponentViewWrapper(
            component = component,
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = {
                when {
                    config.renderCardBrandSelector -> {
                        // The card brand selector is rendered below the field instead.
                    }
                    // Reached only when the selector is off, so a brand icon and the selector are
                    // never shown together.
                    config.acceptedCardBrands.isNotEmpty() -> {
                        CardNumberBrandIcon(
                            brand = cardBrand,
                            acceptedBrands = config.acceptedCardBrands,
                            genericCardDrawableResId = (config.cardBrandSelectorComponent?.config as CardBrandSelectorConfig?)?.defaultCardIcon,
                            useTransparent = config.useTransparentCardBrandImage
                        )
                    }
                    else -> {}
                }

                CardFieldHintTooltipAccessory(
                    showIcon = config.showHintIcon,
                    iconResId = config.hintIcon,
                    showTooltip = config.showTooltip,
                    data = config.tooltipData
                )
            },
            transformation = visualTransformation,
            options = KeyboardOptions(keyboardType = KeyboardType.Number),
            onFocusChange = component::handleFocusChange
        )

        if (config.renderCardBrandSelector) {
            // If the flag is set but no selector component exists, nothing renders here and the
            // field shows no brand icon either.
            config.cardBrandSelectorComponent?.let { selectorComponent ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    selectorComponent.Content(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

@Composable
private fun CardNumberBrandIcon(
    brand: CardBrand?,
    acceptedBrands: List<CardBrand>,
    genericCardDrawableResId: Int?,
    useTransparent: Boolean
) {
    // Example: a detected brand in the accepted list gives its drawable, no brand gives the
    // generic icon, and a detected but unaccepted brand gives null, so no icon is drawn.
    val iconResId = when {
        brand != null && acceptedBrands.contains(brand) ->
            brand.getDrawableResource(useTransparent)
        brand == null && acceptedBrands.isNotEmpty() ->
            genericCardDrawableResId
        else ->
            null
    }

    iconResId?.let { resId ->
        Icon(
            painter = painterResource(resId),
            contentDescription = brand?.let { CardBrand.getDisplayName(it) } ?: "Generic card icon",
            modifier = Modifier.size(if (brand != null) 24.dp else 32.dp),
            tint = Color.Unspecified
        )
    }
}
