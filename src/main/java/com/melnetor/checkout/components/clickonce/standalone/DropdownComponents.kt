/*
 * Renders a card-picker dropdown in Compose. CardListDropdown draws a shadowed, rounded container
 * and emits one CardTokenItem per saved card, marking as selected the card whose id matches the
 * current token. Each item is wrapped in CardSelectionContainer, which sets the border and routes
 * clicks to onSelect. Inside an item, CardImageDisplay picks a brand image through an ordered
 * fallback chain. ValidThruDisplay shows the label and an MM/YY date, both in red when the card is
 * expired. Every size, colour and text style is read from config.style, so the config is the one
 * shared input for all of these composables.
 */
package com.melnetor.checkout.components.clickonce.standalone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.melnetor.checkout.R
import com.melnetor.checkout.components.clickonce.standalone.ui.clickOnceCardBrandImageContentDescription
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.theme.resolveScopedTextStyle
import com.melnetor.checkout.utils.CardUtils

@Composable
fun CardListDropdown(
    list: List<CardToken>,
    token: CardToken?,
    onCardSelected: (CardToken) -> Unit,
    brandResourceId: (String) -> Int,
    config: ClickOnceStandaloneComponentConfig,
    expanded: Boolean = true,
    modifier: Modifier = Modifier
) {
    // When collapsed, nothing is emitted at all, not even the outer Column. Callers hide the list
    // by passing expanded = false rather than by wrapping it in their own visibility logic.
    if (!expanded) return
    
    val style = config.style
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(style.cardStyles.backgroundColor)
                .onGloballyPositioned { coordinates ->
                    // Get the position of the dropdown in the window coordinate system
                    coordinates.positionInWindow()
                },
        verticalArrangement = Arrangement.spacedBy(style.dropdownStyles.itemVerticalSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // customShadow comes before background in the chain, so the shadow is drawn first and the
        // rounded fill is painted over it. Only the blurred, offset edge of the shadow stays
        // visible around the menu.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .customShadow(
                        color = style.cardStyles.shadowColor,
                        borderRadius = style.cardStyles.itemCornerRadius,
                        blurRadius = style.dropdownStyles.shadowBlurRadius,
                        offsetY = style.dropdownStyles.shadowOffsetY,
                    )
                    .background(
                        style.cardStyles.backgroundColor,
                        shape = RoundedCornerShape(style.dropdownStyles.menuCornerRadius),
                    )
                    .padding(
                        horizontal = style.dropdownStyles.containerHorizontalPadding,
                        vertical = style.dropdownStyles.containerVerticalPadding,
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(style.cardStyles.backgroundColor),
                verticalArrangement = Arrangement.spacedBy(style.dropdownStyles.itemVerticalSpacing),
                horizontalAlignment = Alignment.Start,
            ) {
                if (list.isNotEmpty()) {
                    list.forEach { item ->
                        val isSelected = item.id == token?.id
                        CardTokenItem(
                            token = item,
                            isSelected = isSelected,
                            onSelect = { onCardSelected(item) },
                            config = config,
                            isTrailingIndicator = false,
                        )
                    }
                } else {
                    // An empty list still yields the padded, shadowed container with an empty Box
                    // inside, so the menu keeps its frame instead of collapsing to nothing.
                    Box(contentAlignment = Alignment.TopStart) { }
                }
            }
        }
    }
}

/**
 * Draws a filled rounded rectangle with an Android shadow layer behind the node's content, and
 * appends it to the receiver through then(). Spread grows the rectangle on all sides, and the
 * offsets also move its left and top edges. Example at density 2 with spread 4dp and offsetY 2dp:
 * spreadPixel = 8, top = -8 + 4 = -4, bottom = height + 8.
 */
fun Modifier.customShadow(
    color: Color = Color.Black,
    borderRadius: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    spread: Dp = 0.dp,
    modifier: Modifier = Modifier,
): Modifier = this.then(
    modifier.drawBehind {
        drawIntoCanvas {
            val paint = Paint()
            val frameworkPaint = paint.asFrameworkPaint()
            val spreadPixel = spread.toPx()
            val leftPixel = (0f - spreadPixel) + offsetX.toPx()
            val topPixel = (0f - spreadPixel) + offsetY.toPx()
            val rightPixel = (size.width + spreadPixel)
            val bottomPixel = (size.height + spreadPixel)

            // The rectangle itself is filled in the shadow colour, so it shows as part of the
            // shadow wherever the background drawn above it does not cover it.
            frameworkPaint.color = color.toArgb()
            // Android's Paint.setShadowLayer removes the shadow layer when the blur radius is 0.
            // With the default 0.dp blur, only the solid rectangle is drawn.
            frameworkPaint.setShadowLayer(blurRadius.toPx(), offsetX.toPx(), offsetY.toPx(), color.toArgb())
            it.drawRoundRect(
                left = leftPixel,
                top = topPixel,
                right = rightPixel,
                bottom = bottomPixel,
                radiusX = borderRadius.toPx(),
                radiusY = borderRadius.toPx(),
                paint,
            )
        }
    },
)

@Composable
fun CardTokenItem(
    token: CardToken,
    isSelected: Boolean,
    onSelect: () -> Unit,
    config: ClickOnceStandaloneComponentConfig,
    isTrailingIndicator: Boolean = false,
) {
    val style = config.style
    val expiredText = config.expiredText ?: "EXPIRED"
    CardSelectionContainer(
        isSelected = isSelected,
        onSelect = onSelect,
        config = config,
        isTrailingIndicator = isTrailingIndicator,
    ) {
        Row(
            Modifier.fillMaxSize().background(style.cardStyles.backgroundColor),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // This is the only weighted child in the row. ValidThruDisplay is measured first at
            // its wrapped width, and this side takes all the remaining width. The exact value 1.8f
            // therefore has no effect on its own.
            Row(
                Modifier.weight(1.8f).background(style.cardStyles.backgroundColor),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // With the logo hidden, its end padding goes too, so the masked number starts at
                // the content edge.
                if (!config.hideCardBrandLogo) {
                    CardImageDisplay(
                        token,
                        config,
                        modifier =
                            Modifier
                                .padding(end = style.dropdownStyles.cardBrandImageEndPadding)
                                .size(style.cardStyles.brandLogoSize),
                    )
                }

                // Only the last four digits are shown, behind a fixed masked prefix. For example,
                // last4 "4242" renders as "**** 4242".
                Text(
                    text = "**** ${token.last4}",
                    color = style.colors.cardTextColor,
                    maxLines = 1,
                    style = resolveScopedTextStyle(style.textStyles.cardNumberStyle),
                )
            }

                         // This flag sets both the label text and the red colour in
                         // ValidThruDisplay, so expiry is evaluated once per composition of the
                         // item.
                         val isCardExpired = token.isExpiredNow()
             
             ValidThruDisplay(
                 expiryMonth = token.getExpiryMonthString(),
                 expiryYear = token.getExpiryYearString(),
                 config = config,
                 isExpired = isCardExpired
             )
        }
    }
}

@Composable
fun CardSelectionContainer(
    isSelected: Boolean,
    onSelect: () -> Unit,
    config: ClickOnceStandaloneComponentConfig,
    isTrailingIndicator: Boolean = false,
    content: @Composable () -> Unit,
) {
    val style = config.style
    // The outer padding spaces neighbouring items apart and sits outside the fixed height. The
    // rounded background and the border are drawn inside that padded area.
    val baseModifier =
        Modifier
            .fillMaxWidth()
            .padding(
                horizontal = style.cardStyles.selectionItemHorizontalPadding,
                vertical = style.cardStyles.selectionItemVerticalPadding,
            ).height(style.cardStyles.itemHeight)
            .background(
                style.cardStyles.backgroundColor,
                RoundedCornerShape(style.cardStyles.itemCornerRadius),
            )
    // Selected and unselected items can use different border widths as well as colours, which lets
    // the selected card stand out by thickness alone.
    val borderWidth =
        when {
            isSelected -> style.cardStyles.itemBorderWidthSelected
            else -> style.cardStyles.itemBorderWidthUnselected
        }

    val borderColor =
        when {
            isSelected -> style.cardStyles.selectedBorderColor
            else -> style.cardStyles.unselectedBorderColor
        }

    Box(
        modifier =
            baseModifier
                .border(borderWidth, borderColor, RoundedCornerShape(style.cardStyles.itemCornerRadius))
                .clickable(onClick = onSelect)
                .padding(horizontal = style.cardStyles.itemHorizontalContentPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}

@Composable
fun ValidThruDisplay(
    expiryMonth: String,
    expiryYear: String,
    config: ClickOnceStandaloneComponentConfig,
    isExpired: Boolean = false,
) {
    val style = config.style
    // Both labels fall back to fixed English text when the config leaves them null, and are
    // upper-cased either way.
    val expiredText = config.expiredText ?: "EXPIRED"
    Column(
        modifier = Modifier.wrapContentWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.End
    ) {
        Text(
                         text = if (isExpired) {
                expiredText.uppercase()
            } else {
                val validThruText = config.validThruText ?: "VALID THRU"
                validThruText.uppercase()
            },
            color = if (isExpired) Color.Red else style.colors.validThruTextColor,
            style = resolveScopedTextStyle(style.textStyles.validThruLabelStyle),
        )
        Spacer(Modifier.height(style.cardStyles.validThruVerticalSpacing))
        // Four-digit years are cut to two, so "2027" becomes "27". A year of two characters or
        // fewer is used as given. The month is printed unchanged, so "3" and "03" would render
        // differently.
        val shortYear = if (expiryYear.length > 2) expiryYear.takeLast(2) else expiryYear
        Text(
            text = "$expiryMonth/$shortYear",
            color = if (isExpired) Color.Red else style.colors.expiryDateTextColor,
            style = resolveScopedTextStyle(style.textStyles.expiryDateStyle),
        )
    }
}

/**
 * Maps a brand name to a drawable id by delegating to CardUtils.getCardBrandImage.
 */
fun getCardBrandResourceId(brandName: String): Int = CardUtils.getCardBrandImage(brandName)

@Composable
private fun CardImageDisplay(
    token: CardToken,
    config: ClickOnceStandaloneComponentConfig,
    modifier: Modifier = Modifier
) {
    // Image sources are tried in a fixed order: custom config images, the token's card art URI,
    // built-in brand drawables, then a generic icon. Each successful branch returns early, so at
    // most one image is emitted.
    val brandName = token.brand?.name
    
    // 1. Check if user provided custom card brand images
    config.cardBrandImages?.let { customImages ->
        val cardBrand = CardBrand.fromCode(brandName)
        // Custom images apply only when the brand code resolves to a CardBrand. Otherwise the
        // chain falls through to the card art and built-in steps.
        if (cardBrand != null) {
            Image(
                painter = painterResource(customImages.getResourceForBrand(cardBrand)),
                contentDescription = cardBrand.displayName,
                modifier = modifier
            )
            return
        }
    }
    
    // 2. Check if CardToken has cardArtUri and load with Coil
    if (!token.cardArtUri.isNullOrBlank()) {
        // Keying remember on cardArtUri resets the error flag when the URI changes, so a new URI
        // gets a fresh load attempt.
        var hasError by remember(token.cardArtUri) { mutableStateOf(false) }
        // When loading fails, onError sets hasError. The next recomposition skips AsyncImage and
        // falls through to the built-in brand image or the default icon.
        if (!hasError) {
            AsyncImage(
                model = token.cardArtUri,
                contentDescription = clickOnceCardBrandImageContentDescription(token),
                modifier = modifier,
                onError = { hasError = true }
            )
            // The early return also applies while the image is still loading, so no fallback image
            // is shown under or before the art.
            return
        }
    }
    
    // 3. Use built-in resources from SDK
    if (brandName != null) {
        val cardBrand = CardBrand.fromCode(brandName)
        if (cardBrand != null) {
            // useTransparentCardBrandImage decides which variant of the built-in drawable is used
            // for the brand.
            Image(
                painter = painterResource(cardBrand.getDrawableResource(config.useTransparentCardBrandImage)),
                contentDescription = cardBrand.displayName,
                modifier = modifier
            )
            return
        }
    }
    
    // 4. Default card icon fallback
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The default icon has a fixed 28×18 dp size and is centred in a Box that takes the
        // caller's modifier. This keeps the icon's proportions even when the logo slot is a
        // different size.
        Image(
            painter = painterResource(R.drawable.ic_card_default),
            contentDescription = clickOnceCardBrandImageContentDescription(token),
            modifier = Modifier.size(28.dp, 18.dp)
        )
    }
}
