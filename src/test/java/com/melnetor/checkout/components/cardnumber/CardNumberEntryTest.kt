/*
 * Types card numbers into a field that accepts only two brands, then checks the grouping, the
 * brand name shown, the brand callbacks and the errors shown after focus leaves. show() builds a
 * fresh checkout and component each time and stores the composition's focus manager in a field.
 * enter() then uses that manager to blur the field so validation messages appear. show() must run
 * before enter(), because the focus manager is a lateinit set only on composition.
 */
package com.melnetor.checkout.components.cardnumber

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.SemanticsProperties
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

/** CARD_NUMBER as a shopper types into it: grouping, brand icon and callback, and the errors shown on leaving the field. */
@RunWith(RobolectricTestRunner::class)
class CardNumberEntryTest : StandInBackendTest() {
    private fun show(brands: MutableList<CardBrand> = mutableListOf()): ComposeScreen {
        // Only Visa and Amex are accepted, so a Mastercard number fails as unsupported rather than
        // as malformed; each brand change is appended to the caller's list.
        val config = CardNumberComponentConfig(acceptedCardBrands = listOf(CardBrand.VISA, CardBrand.AMEX), onCardBrandChanged = { brands += it })
        val number = StandInCheckout.build(backend).createComponent<CardNumberComponent>(ComponentType.CARD_NUMBER, config)
        return ComposeScreen.show { focusManager = LocalFocusManager.current; number.buildContent(Modifier) }
    }

    /**
     * Written from inside show()'s content; reading it before the first composition throws.
     */
    private lateinit var focusManager: FocusManager

    private fun ComposeScreen.typed() = node("Card Number").config[SemanticsProperties.EditableText].text

    /** Types [number], leaves the field and returns what the screen shows. */
    private fun ComposeScreen.enter(number: String): List<String> {
        focus("Card Number")
        type("Card Number", number)
        focusManager.clearFocus()
        idle()
        // Returns every text on screen, so callers can look for error messages anywhere.
        return texts()
    }

    @Test
    fun visaAndAmexAreGroupedByBrandWithTheirIconAndCallback() {
        val brands = mutableListOf<CardBrand>()
        val screen = show(brands)

        screen.type("Card Number", "4111111111111111")
        // A Visa number groups as 4-4-4-4.
        assertEquals("4111 1111 1111 1111", screen.typed())
        assertTrue(screen.texts().toString(), "Visa" in screen.texts())

        screen.type("Card Number", "378282246310005")
        // A 15-digit Amex number groups as 4-6-5.
        assertEquals("3782 822463 10005", screen.typed())
        assertTrue(screen.texts().toString(), "American Express" in screen.texts())
        assertEquals(listOf(CardBrand.VISA, CardBrand.AMEX), brands)
    }

    @Test
    fun failingLuhnTooShortAndUnsupportedNumbersShowTheirErrors() {
        val screen = show()
        // Same length and prefix as the valid Visa number but a different check digit, so only the
        // Luhn checksum fails.
        assertTrue(screen.enter("4111111111111112").contains("Please enter a valid card number"))
        // Eight digits with a recognised prefix, too short to be complete.
        assertTrue(screen.enter("41111111").contains("Your card number is incomplete"))
        val mastercard = screen.enter("5555555555554444")
        assertTrue(mastercard.toString(), mastercard.contains("Card network is not supported"))
        // The valid Visa number leaves no card number or brand message, which also shows earlier
        // errors are cleared on re-entry.
        assertTrue(screen.enter("4111111111111111").none { it.contains("card number") || it.contains("supported") })
    }
}
