/*
 * Links a masked CVC field to the card number field and checks two things: the CVC's maximum
 * length follows the detected brand, and the show/hide toggle switches between mask characters and
 * digits. Both components share one Column on a single screen. The number component is given the
 * CVC component in its config, which is how a brand change reaches the CVC field.
 */
package com.melnetor.checkout.components.cardcvc

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponentConfig
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CARD_CVC linked to CARD_NUMBER: its length follows the brand; the mask toggle shows and hides the digits. */
@RunWith(RobolectricTestRunner::class)
class CardCvcEntryTest : StandInBackendTest() {
    @Test
    fun cvcTakesTheBrandsLengthAndMaskingShowsAndHides() {
        val checkout = StandInCheckout.build(backend)
        val cvc = checkout.createComponent<CardCvcComponent>(ComponentType.CARD_CVC, CardCvcComponentConfig(applyMask = true))
        val number = checkout.createComponent<CardNumberComponent>(ComponentType.CARD_NUMBER, CardNumberComponentConfig(cardCvcComponent = cvc))
        val screen = ComposeScreen.show { Column { number.buildContent(Modifier); cvc.buildContent(Modifier) } }
        // Reads the text the field displays, which is the masked form while masking is on.
        fun shown() = screen.node("CVC").config[SemanticsProperties.EditableText].text

        screen.type("Card Number", "378282246310005")
        // Five digits after an American Express number; the field keeps four, as the next asserts
        // show.
        screen.type("CVC", "12345")
        assertEquals("\u2022\u2022\u2022\u2022", shown())
        screen.click("Show CVC")
        assertEquals("1234", shown())

        // Switching to a Visa number trims the stored 1234 to 123 without the CVC being retyped.
        screen.type("Card Number", "4111111111111111")
        assertEquals("123", shown())
        screen.type("CVC", "9876")
        assertEquals("987", shown())
        screen.click("Show CVC")
        assertEquals("\u2022\u2022\u2022", shown())
        // The cvc property holds the plain digits whatever the field displays.
        assertEquals("987", cvc.cvc)
    }
}
