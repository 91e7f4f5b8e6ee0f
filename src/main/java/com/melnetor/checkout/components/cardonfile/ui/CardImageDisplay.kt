package com.melnetor.checkout.components.cardonfile.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImage

import com.melnetor.checkout.R
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.styles.CardOnFileStyle

/**
 * Displays the card image/logo for a saved card.
 * 
 * Priority order:
 * 1. Custom brand images from CardBrandImages (if provided via CardOnFileComponentConfig)
 * 2. Card art image from token (if cardArtUri available)
 * 3. Default brand drawable resources
 * 4. Generic card icon fallback
 */
@Composable
internal fun CardImageDisplay(
    token: CardToken,
    brand: CardBrand?,
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle,
    modifier: Modifier = Modifier
) {
    val logoSize = style.dimensionStyles.brandLogoSize
    // size comes before padding, so the end spacing is taken from inside logoSize and the drawn
    // logo is narrower by mediumSpacing.
    val finalModifier = modifier
        .size(logoSize)
        .padding(end = style.spacingStyles.mediumSpacing)
    
    // Try custom brand images first (if available in config)
    val cardBrandImages = config.cardBrandImages
    // Custom brand images win whenever the config supplies them and the brand is known, even if
    // the token has card art.
    if (cardBrandImages != null && brand != null) {
        Image(
            painter = painterResource(id = cardBrandImages.getResourceForBrand(brand)),
            contentDescription = brand.displayName,
            modifier = finalModifier,
            contentScale = ContentScale.Fit
        )
        return
    }
    
    // If we have a card art URI, try to load it
    if (token.cardArtUri != null && token.cardArtUri.isNotBlank()) {
        // onError is empty, and this branch has already returned, so a failed load shows no brand
        // or generic image in its place.
        AsyncImage(
            model = token.cardArtUri,
            contentDescription = token.maskedPrimaryAccountNumber ?: token.last4,
            modifier = finalModifier,
            contentScale = ContentScale.Fit,
            onError = { }
        )
        return
    }
    
    // Use default brand drawable resources
    if (brand != null) {
        // The drawable variant depends on useTransparentCardBrandImage from the config.
        val drawableRes = brand.getDrawableResource(config.useTransparentCardBrandImage)
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = brand.displayName,
            modifier = finalModifier,
            contentScale = ContentScale.Fit
        )
    } else {
        // Ultimate fallback: generic card icon
        Image(
            painter = painterResource(id = R.drawable.ic_card_default),
            contentDescription = "Default card",
            modifier = finalModifier,
            contentScale = ContentScale.Fit
        )
    }
}
