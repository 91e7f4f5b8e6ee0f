/*
 * Renders the card number component with a brand selector embedded in it, then checks the
 * selector's labels, its selected state, getValue and its onBrandChange callback. The selector is
 * created first and handed to the number component's config, so composing only the number field
 * also composes the selector. A manual tap and a typed number both change the choice, and the
 * callback list records each change in order.
 */
package com.melnetor.checkout.components.cardbrandselector

import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponentConfig
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CARD_BRAND_SELECTOR shown under the card number: the accepted brands, a tapped brand chosen, the typed number's brand followed. */
@RunWith(RobolectricTestRunner::class)
class CardBrandSelectorEntryTest : StandInBackendTest() {
    @Test
    fun acceptedBrandsAreShownOneCanBeChosenAndTheNumbersBrandIsFollowed() {
        val checkout = StandInCheckout.build(backend)
        val chosen = mutableListOf<CardBrand>()
        val selector = checkout.createComponent<CardBrandSelectorComponent>(
            ComponentType.CARD_BRAND_SELECTOR, CardBrandSelectorConfig(onBrandChange = { chosen += it }))
        val number = checkout.createComponent<CardNumberComponent>(ComponentType.CARD_NUMBER, CardNumberComponentConfig(
            acceptedCardBrands = listOf(CardBrand.VISA, CardBrand.MASTERCARD, CardBrand.AMEX),
            renderCardBrandSelector = true, cardBrandSelectorComponent = selector))
        val screen = ComposeScreen.show { number.buildContent(Modifier) }

        // Only texts ending in "card brand" are selector options; the expected order matches
        // acceptedCardBrands.
        val cards = screen.texts().filter { it.endsWith("card brand") }
        assertEquals(listOf("Visa card brand", "Mastercard card brand", "American Express card brand"), cards)

        screen.click("Mastercard card brand")
        assertTrue(screen.texts().toString(), "Mastercard card brand selected" in screen.texts())
        assertEquals(CardBrand.MASTERCARD, selector.getValue())

        // An American Express number takes over from the tapped Mastercard choice, and the
        // Mastercard option goes back to its plain label.
        screen.type("Card Number", "378282246310005")
        assertTrue(screen.texts().toString(), "American Express card brand selected" in screen.texts())
        assertTrue("Mastercard card brand" in screen.texts())
        // Exactly two entries, so showing the selector fires no callback before the first tap.
        assertEquals(listOf(CardBrand.MASTERCARD, CardBrand.AMEX), chosen)
    }
}
