/*
 * Draws a live preview of a payment card from the values the shopper types into the linked card
 * fields. The display mode from the component state chooses one of two layouts: a single card that
 * turns between its two faces, or both faces shown at once with one overlapping the other. Both
 * layouts build each face from the same front and back composables, which take the card data, the
 * style object, the highlighted field and, for the front, the detected brand. The style object
 * supplies every size, color, spacing and animation value, so only layout structure is fixed here.
 * Before drawing, the card number is regrouped into blocks of four.
 */
package com.melnetor.checkout.components.dynamicCardImage

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.melnetor.checkout.R
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.styles.DynamicCardImageStyle
import com.melnetor.checkout.theme.PxpComponentStyles
import com.melnetor.checkout.theme.resolveScopedTextStyle
import regex.RegexReplacer

/**
 * Collects the component's display state, flip flag and highlighted field as Compose state, so a
 * change to any of them redraws the card. The card data is read from the component on each redraw
 * rather than collected as a flow. A single when on the display mode picks the layout, and both
 * branches get the same front and back lambdas.
 */
@Composable
fun DynamicCardImageView(component: DynamicCardImageComponent, modifier: Modifier = Modifier) {
    // The linked fields' states are read here so the card is drawn again as the shopper types.
    component.config.cardNumberComponent?.uiState?.collectAsState()?.value
    component.config.cardExpiryDateComponent?.uiState?.collectAsState()?.value
    component.config.cardCvcComponent?.uiState?.collectAsState()?.value
    component.config.cardHolderNameComponent?.uiState?.collectAsState()?.value
    // This read comes after the field state reads above, so each redraw they trigger sees the
    // latest card data.
    val cardData = component.getCardData()
    val dcs = component.getStyle()
    val ui by component.state.collectAsState()
    val isFlipped by component.isFlipped.collectAsState()
    val currentField by component.highlightedFieldState.collectAsState()

    val mode = ui.displayMode

    when (mode) {
        // FRONT and BACK share one flipping card, so moving between them animates instead of
        // swapping layouts.
        CardDisplayMode.FRONT, CardDisplayMode.BACK -> {
            Box(
                modifier = modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // In BACK mode the back face always shows, whatever the flip flag says. In FRONT
                // mode the flip flag alone decides, so the card can still turn over, for example
                // while the CVC is being entered.
                AnimatedFlipCardView(
                    isFlipped = isFlipped || mode == CardDisplayMode.BACK,
                    frontContent = { DynamicCardFrontView(cardData, dcs, currentField, ui.cardBrand) },
                    backContent = { DynamicCardBackView(cardData, dcs, currentField) },
                    dcs = dcs
                )
            }
        }
        CardDisplayMode.BOTH_STAGGERED -> {
            StaggeredCardsView(
                frontContent = { DynamicCardFrontView(cardData, dcs, currentField, ui.cardBrand) },
                backContent = { DynamicCardBackView(cardData, dcs, currentField) },
                dcs = dcs,
                modifier = modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Lays out the front and back faces together. Both are pushed apart along a diagonal by a fraction
 * of the card's own size, with the front drawn on top of the back.
 */
@Composable
private fun StaggeredCardsView(
    frontContent: @Composable () -> Unit,
    backContent: @Composable () -> Unit,
    dcs: DynamicCardImageStyle,
    modifier: Modifier = Modifier
) {
    val overlapExtraPadding = dcs.layoutConstants.staggeredLayoutPadding

    // The padding is applied outside BoxWithConstraints, so the constraints measured inside
    // already exclude it and the offset cards have room to spill into it.
    BoxWithConstraints(
        modifier = modifier.padding(overlapExtraPadding),
        contentAlignment = Alignment.Center
    ) {
        val cardWidthEnvelopeFraction = dcs.layoutConstants.cardWidthFraction
        val cardAspectRatioEstimate = dcs.layoutConstants.cardAspectRatio
        // The card size is estimated in pixels from the available width. For example, a 1000 px
        // width with fraction 0.8 gives an 800 px card, and an aspect ratio of 1.6 makes it 500 px
        // tall. With an overlap fraction of 0.1, the cards shift 80 px across and 50 px down.
        val calculatedCardWidthPx = constraints.maxWidth * cardWidthEnvelopeFraction
        val calculatedCardHeightPx = calculatedCardWidthPx / cardAspectRatioEstimate
        val overlapEstimateX = dcs.layoutConstants.overlapFraction * calculatedCardWidthPx
        val overlapEstimateY = dcs.layoutConstants.overlapFraction * calculatedCardHeightPx
        // offset takes Dp, so the pixel estimates are converted with the current screen density.
        val overlapOffsetX = with(LocalDensity.current) { overlapEstimateX.toDp() }
        val overlapOffsetY = with(LocalDensity.current) { overlapEstimateY.toDp() }

        // Both cards share one size modifier. The inner Box fills the same width the constraints
        // report, so this fraction matches the pixel estimate used for the offsets.
        val cardModifier = Modifier
            .fillMaxWidth(cardWidthEnvelopeFraction)
            .aspectRatio(cardAspectRatioEstimate)

        Box(modifier = Modifier.fillMaxSize()) {
            // The back card is anchored to the end and moved down and toward the end. The front
            // card is anchored to the start and moved the opposite way, so the two separate
            // diagonally. The zIndex values keep the front above the back.
            BackCardView(
                content = backContent,
                modifier = cardModifier
                    .align(Alignment.CenterEnd)
                    .offset(x = overlapOffsetX, y = overlapOffsetY)
                    .zIndex(0f),
                dcs = dcs
            )

            FrontCardView(
                content = frontContent,
                modifier = cardModifier
                    .align(Alignment.CenterStart)
                    .offset(x = -overlapOffsetX, y = -overlapOffsetY)
                    .zIndex(1f),
                dcs = dcs
            )
        }
    }
}

@Composable
private fun AnimatedFlipCardView(
    isFlipped: Boolean,
    frontContent: @Composable () -> Unit,
    backContent: @Composable () -> Unit,
    dcs: DynamicCardImageStyle,
    modifier: Modifier = Modifier
) {
    // The rotation animates between 0 and 180 degrees whenever the target flips, taking the
    // duration given by the style.
    val rotation by animateFloatAsState(
        targetValue = if (isFlipped) 180f else 0f,
        animationSpec = tween(durationMillis = dcs.animationStyles.flipAnimationDurationMillis),
        label = "Card Rotation"
    )

    // The raw density factor is captured here so cameraDistance, which is in pixels, can be scaled
    // inside the graphicsLayer block.
    val density = LocalDensity.current.density

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        BackCardView(
            content = backContent,
            dcs = dcs,
            modifier = Modifier
                .fillMaxWidth(dcs.layoutConstants.cardWidthFraction)
                .aspectRatio(dcs.layoutConstants.cardAspectRatio)
                .graphicsLayer {
                    // The back is offset by −180 degrees. At rotation 0 it faces away, and at
                    // rotation 180 it sits at 0 degrees, facing the viewer unmirrored. The two
                    // faces therefore turn together like one physical card.
                    rotationY = rotation - 180f
                    // The multiplier is scaled by density so the perspective depth looks the same
                    // on screens of different density.
                    cameraDistance = dcs.layoutConstants.cameraDistanceMultiplier * density
                    // Visibility switches at 90 degrees, where the card is edge-on, so only one
                    // face is visible at a time. At exactly 90 the front still shows, because this
                    // test is strict.
                    alpha = if (rotation > 90) 1f else 0f
                }
        )

        FrontCardView(
            content = frontContent,
            dcs = dcs,
            modifier = Modifier
                .fillMaxWidth(dcs.layoutConstants.cardWidthFraction)
                .aspectRatio(dcs.layoutConstants.cardAspectRatio)
                .graphicsLayer {
                    rotationY = rotation
                    cameraDistance = dcs.layoutConstants.cameraDistanceMultiplier * density
                    // This is the mirror of the back's alpha rule, so the two faces never overlap
                    // visibly during the turn.
                    alpha = if (rotation > 90) 0f else 1f
                }
        )
    }
}

/**
 * Wraps a face in a rounded, elevated container. The shadow modifier comes before the clip, so the
 * shadow is drawn outside the clipped content and is not cut off by it.
 */
@Composable
private fun FrontCardView(
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    dcs: DynamicCardImageStyle
) {
    Box(
        modifier = modifier
            .shadow(
                elevation = dcs.effectStyles.cardElevation,
                shape = RoundedCornerShape(dcs.dimensionStyles.cornerRadius),
                spotColor = dcs.effectStyles.shadowColor
            )
            .clip(RoundedCornerShape(dcs.dimensionStyles.cornerRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * Matches FrontCardView modifier for modifier, so both faces of the flipping card have the same
 * outline, corners and shadow.
 */
@Composable
private fun BackCardView(
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    dcs: DynamicCardImageStyle
) {
    Box(
        modifier = modifier
            .shadow(
                elevation = dcs.effectStyles.cardElevation,
                shape = RoundedCornerShape(dcs.dimensionStyles.cornerRadius),
                spotColor = dcs.effectStyles.shadowColor
            )
            .clip(RoundedCornerShape(dcs.dimensionStyles.cornerRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * Stacks three layers in one Box: a full-size background, then the text column, then the brand
 * logo. The logo is declared last so it draws above the column. Fields whose type equals
 * currentField are drawn in the highlight color.
 */
@Composable
private fun DynamicCardFrontView(
    data: CardData, dcs: DynamicCardImageStyle, currentField: CardFieldType?, brand: CardBrand? = null
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Each background type falls back when its value is missing. IMAGE without a painter
        // leaves a transparent fill, SOLID_COLOR without a color uses the default card color, and
        // GRADIENT without a brush uses a vertical gradient of the default front colors.
        when (dcs.cardAppearanceStyles.frontCardBackgroundType) {
            CardBackgroundType.IMAGE -> {
                val painter = dcs.cardAppearanceStyles.frontCardBackgroundImage
                if (painter != null) {
                    Image(
                        painter = painter,
                        contentDescription = "Card background",
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(dcs.cardAppearanceStyles.frontCardBackgroundAlpha),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent))
                }
            }

            CardBackgroundType.SOLID_COLOR -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(dcs.cardAppearanceStyles.frontCardSolidColor ?: PxpComponentStyles.Card.defaultBackgroundColor)
                )
            }
            CardBackgroundType.GRADIENT -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            dcs.cardAppearanceStyles.frontCardBrush ?: Brush.verticalGradient(
                                PxpComponentStyles.Card.defaultFrontGradientColors
                            )
                        )
                )
            }
        }

        // SpaceBetween pins the bank name and chip group to the top, the card number to the
        // middle, and the expiry and holder group to the bottom, whatever the card height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = dcs.spacingStyles.horizontalPadding,
                    vertical = dcs.spacingStyles.verticalPadding
                )
                .alpha(1f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = data.bankName,
                    color = dcs.textStyles.bankNameColor,
                    style = resolveScopedTextStyle(dcs.textStyles.bankNameTextStyle)
                )
                Spacer(modifier = Modifier.height(dcs.spacingStyles.spacingMedium))
                Image(
                    painter = painterResource(id = R.drawable.ic_chip),
                    contentDescription = "Card chip",
                    modifier = Modifier
                        .width(dcs.chipStyles.chipWidth)
                        .height(dcs.chipStyles.chipHeight)
                )
            }
            // The number shown is the raw card data regrouped into blocks of four. A blank number
            // shows as an empty string.
            val formattedCardNumber = formatCardNumber(data.cardNumber)
            // Only the text color changes for the highlighted field, so the layout does not shift
            // as focus moves between fields.
            Text(
                text = formattedCardNumber,
                color = if (currentField == CardFieldType.CARD_NUMBER) dcs.effectStyles.highlightColor else dcs.textStyles.cardNumberColor,
                style = resolveScopedTextStyle(dcs.textStyles.cardNumberTextStyle)
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.expiry_date_valid_thru),
                            color = dcs.textStyles.expiryDateColor,
                            style = resolveScopedTextStyle(dcs.textStyles.expiryDateLabelTextStyle)
                        )
                    }
                    Spacer(modifier = Modifier.width(dcs.spacingStyles.spacingExtraSmall))
                    Text(
                        text = data.expiryDate,
                        color = if (currentField == CardFieldType.EXPIRY_DATE) dcs.effectStyles.highlightColor else dcs.textStyles.expiryDateColor,
                        style = resolveScopedTextStyle(dcs.textStyles.expiryDateTextStyle)
                    )
                }
                Spacer(modifier = Modifier.height(dcs.spacingStyles.spacingExtraSmall))
                Text(
                    text = data.cardHolderName,
                    color = if (currentField == CardFieldType.CARD_HOLDER_NAME) dcs.effectStyles.highlightColor else dcs.textStyles.cardHolderNameColor,
                    style = resolveScopedTextStyle(dcs.textStyles.cardHolderNameTextStyle)
                )
            }
        }

        // The detected brand's logo, in the top end corner.
        brand?.let {
            // The logo uses the same horizontal and vertical padding as the text column, so it
            // lines up with the column's inner edge. Its height matches the chip height. Nothing
            // is drawn when no brand has been detected.
            Image(
                painter = painterResource(id = it.getDrawableResource(true)),
                contentDescription = CardBrand.getDisplayName(it),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(horizontal = dcs.spacingStyles.horizontalPadding, vertical = dcs.spacingStyles.verticalPadding)
                    .height(dcs.chipStyles.chipHeight)
            )
        }
    }
}

/**
 * Draws the back face: a background chosen like the front's, a full-width stripe at the top, and
 * below it a label box and a CVC value box side by side. When the CVC field is highlighted, the
 * value box background takes the highlight color instead of the text color changing.
 */
@Composable
private fun DynamicCardBackView(
    data: CardData, dcs: DynamicCardImageStyle, currentField: CardFieldType?
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The null fallbacks here mirror the front view, except that the gradient default uses the
        // back gradient colors.
        when (dcs.cardAppearanceStyles.backCardBackgroundType) {
            CardBackgroundType.IMAGE -> {
                val painter = dcs.cardAppearanceStyles.backCardBackgroundImage
                if (painter != null) {
                    Image(
                        painter = painter,
                        contentDescription = "Card background",
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(dcs.cardAppearanceStyles.backCardBackgroundAlpha),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent))
                }
            }

            CardBackgroundType.SOLID_COLOR -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(dcs.cardAppearanceStyles.backCardSolidColor ?: PxpComponentStyles.Card.defaultBackgroundColor)
                )
            }

            CardBackgroundType.GRADIENT -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            dcs.cardAppearanceStyles.backCardBrush ?: Brush.verticalGradient(
                                PxpComponentStyles.Card.defaultBackGradientColors
                            )
                        )
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .alpha(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The stripe spans the full card width because this Column, unlike the front's, has no
            // padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dcs.dimensionStyles.magneticStripeHeight)
                    .background(dcs.cardAppearanceStyles.magneticStripeColor)
            )
            Spacer(modifier = Modifier.height(dcs.spacingStyles.spacingMedium))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = dcs.spacingStyles.spacingMedium),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label box is the only weighted child in the Row, so it takes all the width
                // left after the spacer and the fixed-width value box. The weight of 4 has no
                // effect on its own. Its start corners are square and its end corners rounded, so
                // it appears to run in from the card's left edge.
                Box(
                    modifier = Modifier
                        .weight(4f)
                        .height(dcs.cvcStyles.cvcBoxHeight)
                        .background(
                            dcs.cvcStyles.cvcLabelBoxBackgroundColor,
                            shape = RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = dcs.chipStyles.chipCornerRadius,
                                bottomEnd = dcs.chipStyles.chipCornerRadius,
                                bottomStart = 0.dp
                            )
                        )
                        .padding(horizontal = dcs.spacingStyles.spacingSmall),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Text(
                        text = stringResource(R.string.cvc_short),
                        color = dcs.cvcStyles.cvcLabelTextColor,
                        style = resolveScopedTextStyle(dcs.cvcStyles.cvcValueTextStyle),
                    )
                }
                Spacer(modifier = Modifier.width(dcs.spacingStyles.spacingSmall))
                // The value box has a fixed width from the style. Its background color, not the
                // CVC text color, shows the highlight.
                Box(
                    modifier = Modifier
                        .width(dcs.cvcStyles.cvcValueBoxWidth)
                        .height(dcs.cvcStyles.cvcBoxHeight)
                        .background(
                            if (currentField == CardFieldType.CVC) dcs.effectStyles.highlightColor
                            else dcs.cvcStyles.cvcValueBoxBackgroundColor,
                            RoundedCornerShape(dcs.cvcStyles.cvcValueBoxCornerRadius)
                        )
                        .padding(horizontal = dcs.spacingStyles.spacingExtraSmall),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = data.cvc,
                        color = dcs.cvcStyles.cvcValueTextColor,
                        style = resolveScopedTextStyle(dcs.cvcStyles.cvcValueTextStyle),
                    )
                }
            }
            // This weighted spacer takes up the rest of the height, keeping the stripe and CVC row
            // packed at the top of the back face.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Returns an empty string for blank input. Otherwise it passes the number to RegexReplacer with a
 * whitespace pattern and an empty replacement. It then rebuilds the result, putting a space before
 * every index that is a nonzero multiple of four. For example, "4111111111111111" becomes "4111
 * 1111 1111 1111", and "12345" becomes "1234 5". Characters are not checked, so non-digits are
 * grouped the same way.
 */
private fun formatCardNumber(cardNumber: String): String {
    if (cardNumber.isBlank()) return ""
    val cleanCardNumber = RegexReplacer.replaceRegex("\\s", cardNumber, "")
    val builder = StringBuilder()
    cleanCardNumber.forEachIndexed { index, char ->
        if (index > 0 && index % 4 == 0) {
            builder.append(" ")
        }
        builder.append(char)
    }
    return builder.toString()
}
