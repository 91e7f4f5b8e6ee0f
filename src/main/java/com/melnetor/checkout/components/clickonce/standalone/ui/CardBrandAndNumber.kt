/*
 * Renders one saved card as a row: a brand image, unless the config hides it, followed by the
 * masked last four digits. CardBrandAndNumber picks the text colour and hands the image to
 * CardImageDisplay. CardImageDisplay tries its sources in a fixed order: configured brand images,
 * then the token's card art URI, then the built-in drawable for the brand, then a generic card
 * icon. Every branch draws the same clipped, surface-coloured box and the same trailing spacer, so
 * at most one image appears per composition.
 */
package com.melnetor.checkout.components.clickonce.standalone.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.melnetor.checkout.R
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.styles.ClickOnceStyle
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
fun CardBrandAndNumber(
    token: CardToken,
    config: ClickOnceStandaloneComponentConfig,
    onPrimary: Boolean = false
) {
    val style = config.style
    val brandCode: String? = token.brand?.name
    // Pass onPrimary as true when the row sits on the primary colour; the default false uses the
    // colour meant for the surface.
    val textColor = if (onPrimary) {
        style.colors.onPrimaryColor
    } else {
        style.colors.onSurfaceColor
    }

    Row(
        modifier = Modifier.padding(vertical = style.cardStyles.cardBrandVerticalPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // When the logo is hidden, its spacer is skipped too, so the number column starts at the
        // row's edge plus its own horizontal padding.
        if (!config.hideCardBrandLogo) {
            CardImageDisplay(
                token = token,
                config = config,
                style = style
            )
        }

        Column(
            modifier = Modifier.padding(horizontal = style.cardStyles.cardNumberHorizontalPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the last four digits are shown after a fixed four-asterisk mask, so a last4 of
            // "4242" renders as "**** 4242".
            Text(
                text = "**** ${token.last4}",
                color = textColor,
                style = resolveScopedTextStyle(
                    TextStyle(
                        fontSize = style.cardStyles.cardNumberFontSize,
                        fontWeight = FontWeight.Bold
                    )
                ),
            )
        }
    }
}

@Composable
private fun CardImageDisplay(
    token: CardToken,
    config: ClickOnceStandaloneComponentConfig,
    style: ClickOnceStyle
) {
    val brandCode: String? = token.brand?.name

    // Configured brand images win over card art and built-in drawables, but only when the brand
    // code resolves through CardBrand.fromCode. Otherwise control falls through to the card art.
    val images = config.cardBrandImages
    if (images != null) {
        // brandCode can be null here. Any null result from fromCode falls through to the next
        // source.
        val brand = CardBrand.fromCode(brandCode)
        if (brand != null) {
            Box(
                modifier = Modifier
                    .size(style.cardStyles.cardBrandLogoWidth, style.cardStyles.cardBrandLogoHeight)
                    .clip(RoundedCornerShape(style.cardStyles.cardBrandLogoCornerRadius))
                    .background(style.colors.surfaceColor),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(images.getResourceForBrand(brand)),
                    contentDescription = brand.displayName,
                    modifier = Modifier.size(style.cardStyles.cardBrandImageSize)
                )
            }
            Spacer(Modifier.width(style.cardStyles.cardBrandAndNumberSpacing))
            // Each successful branch returns early so that later branches never draw a second
            // image.
            return
        }
    }

    // The remember below is keyed on this URI, so a token with a different URI resets the failure
    // flag and its art is tried again.
    val cardArtUri = token.cardArtUri
    // Set by the image loader when the card art cannot be loaded
    var artLoadFailed by remember(cardArtUri) { mutableStateOf(false) }
    // A null or blank URI skips straight to the brand drawable. So does art that already failed to
    // load.
    if (!cardArtUri.isNullOrBlank() && !artLoadFailed) {
        Box(
            modifier = Modifier
                .size(style.cardStyles.cardBrandLogoWidth, style.cardStyles.cardBrandLogoHeight)
                .clip(RoundedCornerShape(style.cardStyles.cardBrandLogoCornerRadius))
                .background(style.colors.surfaceColor),
            contentAlignment = Alignment.Center
        ) {
            // onError only sets the flag. The recomposition that follows fails the check above,
            // and the brand drawable or default icon is drawn in place of the art.
            AsyncImage(
                model = token.cardArtUri,
                contentDescription = clickOnceCardBrandImageContentDescription(token),
                modifier = Modifier.size(style.cardStyles.cardBrandImageSize),
                onError = { artLoadFailed = true }
            )
        }
        if (!artLoadFailed) {
            Spacer(Modifier.width(style.cardStyles.cardBrandAndNumberSpacing))
            return
        }
    }

    if (brandCode != null) {
        val brand = CardBrand.fromCode(brandCode)
        if (brand != null) {
            Box(
                modifier = Modifier
                    .size(style.cardStyles.cardBrandLogoWidth, style.cardStyles.cardBrandLogoHeight)
                    .clip(RoundedCornerShape(style.cardStyles.cardBrandLogoCornerRadius))
                    .background(style.colors.surfaceColor),
                contentAlignment = Alignment.Center
            ) {
                // The built-in drawable depends on useTransparentCardBrandImage, which is passed
                // through to the brand's getDrawableResource.
                Image(
                    painter = painterResource(brand.getDrawableResource(config.useTransparentCardBrandImage)),
                    contentDescription = brand.displayName,
                    modifier = Modifier.size(style.cardStyles.cardBrandImageSize)
                )
            }
            Spacer(Modifier.width(style.cardStyles.cardBrandAndNumberSpacing))
            return
        }
    }

    // This is the last fallback. It is reached when no configured image matched, the art is
    // missing or failed, and the brand code is null or unknown.
    Box(
        modifier = Modifier
            .size(style.cardStyles.cardBrandLogoWidth, style.cardStyles.cardBrandLogoHeight)
            .clip(RoundedCornerShape(style.cardStyles.cardBrandLogoCornerRadius))
            .background(style.colors.surfaceColor),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.ic_card_default),
            contentDescription = clickOnceCardBrandImageContentDescription(token),
            modifier = Modifier.size(style.cardStyles.cardBrandImageSize)
        )
    }
    // The same spacer ends every branch, so the gap before the card number stays the same
    // whichever image is shown.
    Spacer(Modifier.width(style.cardStyles.cardBrandAndNumberSpacing))
}
