/*
 * Renders the saved-card payment tile for the click-once component from the component's state
 * flow. It picks the card at the selected position, works out whether the CVC is valid, and draws
 * the tile: brand and number, an optional CVC field, a divider and the pay button. When no card
 * sits at that position it draws a blank placeholder tile instead. Every state emission recomposes
 * the panel, and CVC validity is recomputed only when its keys change. The pay button is enabled
 * only when nothing is loading and the CVC rule is met, and a translucent layer covers the tile
 * while loading.
 */
package com.melnetor.checkout.components.clickonce.standalone.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentResource
import com.melnetor.checkout.models.CardToken

private const val TAG = "CardPaymentPanel"

/**
 * Displays the payment card panel with selected card and optional CVC field
 */
@Composable
fun CardPaymentPanel(
    modifier: Modifier = Modifier,
    component: ClickOnceStandaloneComponent,
    label: String,
    config: ClickOnceStandaloneComponentConfig
) {
    val style = config.style

    // The cast throws ClassCastException if the resource is of another type; the resource supplies
    // the pay button's normal and processing texts.
    val resource = component.getResource() as ClickOnceStandaloneComponentResource

    // Collecting the flow as Compose state means every new state object recomposes this panel, so
    // all values below are re-read on each emission.
    val state by component.getStateFlow().collectAsState()

    // getOrNull yields null for an out-of-range position instead of throwing, for example position
    // 2 with two tokens or any position with an empty list, and that null routes to the
    // placeholder branch.
    val selectedCard = state.cardTokens.getOrNull(state.selectedCardPosition)

    // The CVC component may be null, and it is also a remember key below, so a different instance
    // forces validation to run again.
    val cvcComponent = component.getCvcComponent()

    // Recomputed only when the CVC requirement, the CVC text or the CVC component changes. The result is true whenever
    // CVC is not required, and false when it is required but the component is missing or the text
    // is blank.
    val isCvcValid = remember(state.isCvcRequired, state.cvcValue, cvcComponent) {
        if (!state.isCvcRequired) true
        else if (cvcComponent != null && state.cvcValue.isNotBlank()) {
            // The validator checks the component's own value for validation, while state.cvcValue
            // only gates the blank check and serves as a key, so each typed character re-runs
            // validation.
            cvcComponent.validator.validate(cvcComponent.getValueForValidation()).isValid
        } else false
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        selectedCard?.let { card ->
            val payButtonBackgroundColor = if (!state.isCvcRequired || isCvcValid) {
                // isCvcValid is already true when no CVC is required, so this reduces to
                // isCvcValid: the tile turns the primary colour once the CVC passes and otherwise
                // keeps the card background.
                style.colors.primaryColor
            } else {
                style.cardStyles.backgroundColor
            }

            // Keyed on last4, brand and scheme, so the string is rebuilt only when the card
            // changes; a card with last4 "4242" gives a sentence ending in "ending in 4242".
            val cardImageDescription = remember(card.last4, card.brand, card.scheme) {
                "Pay with ${clickOnceCardBrandImageContentDescription(card)} ending in ${card.last4}"
            }

            // Card showing the actual selected card
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(style.cardStyles.itemCornerRadius))
                    .background(payButtonBackgroundColor),
                contentAlignment = Alignment.TopStart
            ) {
                // The children stack top to bottom: the hidden summary text, the card row, the
                // divider, then the pay button section.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Card summary for screen reader
                    Text(
                        text = cardImageDescription,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = style.fieldStyles.paymentHorizontalPadding)
                            .focusable(),
                        style = TextStyle(
                            color = Color.Transparent,
                            fontSize = 1.sp,
                            lineHeight = 1.sp
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Clip
                    )

                    // The row has a fixed section height, and the horizontal padding value is
                    // reused for vertical padding. With CVC required, the brand box takes weight 1
                    // and fills whatever width is left beside the fixed CVC box. Without it, the
                    // brand box wraps its content and is centred.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(style.fieldStyles.paymentSectionHeight)
                            .padding(
                                horizontal = style.fieldStyles.paymentHorizontalPadding,
                                vertical = style.fieldStyles.paymentHorizontalPadding
                            ),
                        horizontalArrangement = if (state.isCvcRequired) Arrangement.SpaceBetween else Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Left side: Card brand and number
                        Box(
                            modifier = if (state.isCvcRequired) Modifier.weight(1f) else Modifier,
                            contentAlignment = Alignment.TopStart
                        ) {
                            // onPrimary follows isCvcValid so the brand and number styling matches
                            // the background chosen above; it is true whenever no CVC is needed.
                            CardBrandAndNumber(
                                token = card,
                                config = config,
                                onPrimary = isCvcValid
                            )
                        }

                        // Right side: CVC (only shown when required)
                        if (state.isCvcRequired) {
                            // This gap plus the fixed 150 dp CVC box come out of the row width
                            // first, and the weighted brand box gets the rest.
                            Spacer(Modifier.width(16.dp))
                            Box(
                                modifier = Modifier.width(150.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                CvcField(component = component)
                            }
                        }
                    }

                    // Split line
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Color(0xFFE0E0E0))
                    )

                    // Pay Now button section
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = style.fieldStyles.paymentHorizontalPadding),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Both conditions must hold. For example, a required CVC that is still
                        // blank gives false, and any loading state gives false regardless of the
                        // CVC.
                        val payEnabled = !state.isLoading && (!state.isCvcRequired || isCvcValid)
                        PayNowButton(
                            config = config,
                            isEnabled = payEnabled,
                            text = resource.submitText,
                            isLoading = state.isLoading,
                            loadingText = resource.submitProcessingText,
                            component = component
                        )
                    }
                }

                // Translucent overlay while loading
                if (state.isLoading) {
                    // Drawn after the column inside the same Box, so it sits on top;
                    // matchParentSize sizes it to the tile without changing how the tile is
                    // measured.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color.White.copy(alpha = 0.5f))
                            .clickable(
                                enabled = false,
                                onClick = { }
                            )
                    )
                }
            }
        } ?: run {
            // Show placeholder if card not available
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(style.fieldStyles.paymentSectionHeight)
                    .clip(RoundedCornerShape(style.cardStyles.itemCornerRadius))
                    .background(style.cardStyles.backgroundColor)
                    .padding(horizontal = style.fieldStyles.paymentHorizontalPadding),
                contentAlignment = Alignment.Center
            ) {
                // The placeholder row holds only an empty weighted box, so the tile shows just its
                // background at the section height.
                Row(
                    modifier = Modifier.fillMaxWidth().fillMaxSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
