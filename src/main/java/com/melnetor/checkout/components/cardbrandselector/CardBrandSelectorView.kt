/*
 * Draws a row of card brand tiles tied to a CardBrandSelectorComponent and lets the user pick one
 * of them. cardBrandSelector builds and remembers the component from its arguments, then draws it
 * through CardBrandSelectorView. That view collects the component's state, resolves a style and
 * lays out one CleanCardBrandCard per available brand, with an error text below. Taps reach the
 * component through updateBrand and focus changes through updateFocus. The selected brand in the
 * state sets each card's border and alpha.
 */
package com.melnetor.checkout.components.cardbrandselector

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.styles.CardBrandSelectorStyle
import com.melnetor.checkout.theme.resolveScopedTextStyle
import com.melnetor.checkout.utils.AndroidResourceProvider

/**
 * Draws nothing when the state is hidden or the component has no available brands, and neither
 * case leaves any space in the layout.
 */
@Composable
fun CardBrandSelectorView(
    component: CardBrandSelectorComponent,
    modifier: Modifier = Modifier,
    fillWidth: Boolean = true
) {
    // Each new state value the component emits causes a recomposition, so selection, enablement
    // and the error text follow it directly.
    val state by component.state.collectAsState()
    val config = component.config

    if (!state.isVisible) return

    // A config without its own style falls back to the default style.
    val style = config.style ?: CardBrandSelectorStyle.createDefault()

    val resolvedStyle = rememberResolvedCardBrandSelectorStyle(style)
    val widthModifier = if (fillWidth) Modifier.fillMaxWidth() else Modifier.wrapContentWidth()

    // Padding is added only when the resolved layout config carries a content padding, and focus
    // changes of the whole column go to the component.
    val selectorModifier = modifier
        .then(widthModifier)
        .then(resolvedStyle.layoutConfig.contentPadding?.let { Modifier.padding(it) } ?: Modifier)
        .onFocusChanged { component.updateFocus(it.isFocused) }

    val availableBrands = component.availableBrands
    // This check comes after the visibility check, so an empty brand list also hides any error
    // text.
    if (availableBrands.isEmpty()) return

    // A null message becomes an empty string, so hasError is false for both null and empty
    // messages.
    val errorMessage = state.errorMessage.orEmpty()
    val hasError = errorMessage.isNotEmpty()

    Column(
        modifier = selectorModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val rowModifier = if (fillWidth) {
            Modifier.fillMaxWidth()
        } else {
            Modifier.wrapContentWidth()
        }
        LazyRow(
            modifier = rowModifier,
            contentPadding = PaddingValues(
                horizontal = resolvedStyle.spacing.horizontalContentPadding,
                vertical = 0.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(resolvedStyle.spacing.cardSpacing)
        ) {
            // hasAnySelection is the same for every card and lets all cards stay fully opaque
            // until some brand is chosen.
            items(availableBrands) { brand ->
                val isSelected = state.selectedBrand == brand
                val hasAnySelection = state.selectedBrand != null

                // A brand missing from customBrandIcons passes null, and the card then falls back
                // to the brand's own drawable.
                CleanCardBrandCard(
                    brand = brand,
                    isSelected = isSelected,
                    hasSelection = hasAnySelection,
                    iconResource = config.customBrandIcons[brand],
                    style = resolvedStyle,
                    useTransparentImage = config.useTransparentCardBrandImage,
                    enabled = state.isEnabled,
                    onClick = { component.updateBrand(brand) }
                )
            }
        }


        if (hasError) {
            // The fade in and fade out both run for brandAnimationDuration milliseconds, and the
            // vertical expand and shrink use their default timing.
            AnimatedVisibility(
                visible = true,
                enter = fadeIn(
                    animationSpec = tween(
                        durationMillis = resolvedStyle.animation.brandAnimationDuration
                    )
                ) + expandVertically(),
                exit = fadeOut(
                    animationSpec = tween(
                        durationMillis = resolvedStyle.animation.brandAnimationDuration
                    )
                ) + shrinkVertically()
            ) {
                Text(
                    text = errorMessage,
                    modifier = Modifier
                        .padding(top = resolvedStyle.spacing.errorTopSpacing),
                    color = resolvedStyle.colors.errorColor,
                    style = resolveScopedTextStyle(resolvedStyle.textStyles.errorStyle)
                )
            }
        }
    }
}

/**
 * Draws one fixed-size tappable tile showing a brand's icon, with its look set by the selection
 * flags and the resolved style.
 */
@Composable
private fun CleanCardBrandCard(
    brand: CardBrand,
    isSelected: Boolean,
    hasSelection: Boolean,
    modifier: Modifier = Modifier,
    iconResource: Int? = null,
    style: CardBrandSelectorStyle,
    useTransparentImage: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {

    // A custom icon wins, and otherwise useTransparentImage chooses which of the brand's drawables
    // is used.
    val iconRes = iconResource
        ?: brand.getDrawableResource(useTransparentImage)

    // For a brand whose displayName is X, screen readers hear "X card brand selected" on the
    // chosen card and "X card brand" on the others.
    val contentDesc = if (isSelected) {
        "${brand.displayName} card brand selected"
    } else {
        "${brand.displayName} card brand"
    }

    // With no selection every card is 1f. Once one is chosen, that card takes brandSelectedAlpha
    // and every other card takes brandDeselectedAlpha.
    val cardAlpha = when {
        !hasSelection -> 1f
        isSelected -> style.appearance.brandSelectedAlpha
        else -> style.appearance.brandDeselectedAlpha
    }

    val cardModifier = modifier
        .size(style.dimensions.cardWidth, style.dimensions.cardHeight)
        .semantics { contentDescription = contentDesc }
        .alpha(cardAlpha)

    // Tapping a card chooses its brand.
    Card(
        onClick = onClick,
        modifier = cardModifier,
        enabled = enabled,
        shape = RoundedCornerShape(style.dimensions.cardCornerRadius),
        colors = CardDefaults.cardColors(
            containerColor = style.colors.cardBackgroundColor
        ),
        elevation = CardDefaults.cardElevation(0.dp),
        border = if (isSelected) {
            // Only the selected card gets the selection border width and color, and all others use
            // the default border.
            BorderStroke(style.dimensions.selectionBorderWidth, style.colors.selectionBorderColor)
        } else {
            BorderStroke(style.dimensions.defaultBorderWidth, style.colors.defaultCardBorderColor)
        }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Inside only shrinks an icon that is larger than the card and never
            // enlarges a smaller one.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = brand.displayName,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                contentScale = ContentScale.Inside
            )
        }
    }
}

/**
 * Builds a selector component from the given schemes, icons and style, draws it, and returns the
 * same remembered instance on each recomposition unless a key changes.
 */
@Composable
fun cardBrandSelector(
    supportedSchemes: List<CardBrand> = emptyList(),
    modifier: Modifier = Modifier,
    style: CardBrandSelectorStyle? = null,
    customBrandIcons: Map<CardBrand, Int> = emptyMap(),
    contentPadding: PaddingValues? = null,
    useTransparentCardBrandImage: Boolean = false,
    onBrandSelected: ((CardBrand) -> Unit)? = null
): CardBrandSelectorComponent {
    val context = LocalContext.current
    // A provider is created on every recomposition, but only the one present when remember runs is
    // handed to the component.
    val resourceProvider = AndroidResourceProvider(context)

    val defaultStyle = style
            ?: CardBrandSelectorStyle
                .createDefault()

    // This writes into the style object itself when a padding is given, so a style instance passed
    // by the caller keeps its own padding when none is given.
    if (contentPadding != null) {
        defaultStyle.layoutConfig.contentPadding = contentPadding
    }

    // Keeps a reference to the newest callback so that a changed lambda takes effect without
    // rebuilding the component.
    val currentOnBrandSelected by rememberUpdatedState(onBrandSelected)

    // The remember call is keyed on schemes, icons and image mode, so the config is rebuilt when they
    // change. The callback always invokes the latest one passed.
    val component = remember(supportedSchemes, customBrandIcons, useTransparentCardBrandImage) {
        // The style is not a remember key, so a different style instance passed later does not
        // reach the config. Changes written into the same instance are still seen.
        CardBrandSelectorComponent(
            config = CardBrandSelectorConfig(
                allowedBrands = supportedSchemes,
                style = defaultStyle,
                onBrandChange = { brand -> currentOnBrandSelected?.invoke(brand) },
                customBrandIcons = customBrandIcons,
                useTransparentCardBrandImage = useTransparentCardBrandImage
            ),
            resourceProvider = resourceProvider
        )
    }

    // The view always uses its default fillWidth of true here, so the selector spans the width it
    // is given.
    CardBrandSelectorView(
        component = component,
        modifier = modifier
    )

    // Returning the component lets the caller read its state or call its methods after
    // composition.
    return component
}
