package com.melnetor.checkout.components.dynamicCardImage

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponentConfig
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DYNAMIC_CARD_IMAGE beside the card fields: it shows the typed number and brand and turns to its back while the CVC has focus. */
@RunWith(RobolectricTestRunner::class)
class DynamicCardImageEntryTest : StandInBackendTest() {
    @Test
    fun imageShowsTypedNumberAndBrandAndTurnsWhileCvcHasFocus() {
        val checkout = StandInCheckout.build(backend)
        val image = checkout.createComponent<DynamicCardImageComponent>(ComponentType.DYNAMIC_CARD_IMAGE,
            DynamicCardImageComponentConfig(cardDisplayMode = CardDisplayMode.FRONT))
        val cvc = checkout.createComponent<CardCvcComponent>(ComponentType.CARD_CVC, CardCvcComponentConfig(label = "Security code", dynamicCardImageComponent = image))
        val number = checkout.createComponent<CardNumberComponent>(ComponentType.CARD_NUMBER,
            CardNumberComponentConfig(dynamicCardImageComponent = image, cardCvcComponent = cvc))
        image.updateConfig(DynamicCardImageComponentConfig(cardDisplayMode = CardDisplayMode.FRONT, cardNumberComponent = number, cardCvcComponent = cvc))
        lateinit var focus: FocusManager
        val screen = ComposeScreen.show {
            focus = LocalFocusManager.current
            Column { image.buildContent(Modifier.height(200.dp)); number.buildContent(Modifier); cvc.buildContent(Modifier) }
        }

        // What the card image shows: every text on screen but the fields' own.
        fun onCard() = screen.nodes().filter { SemanticsProperties.EditableText !in it.config }.flatMap(screen::shown)

        screen.focus("Card Number")
        screen.type("Card Number", "4111")
        screen.type("Card Number", "4111111111111111")
        assertTrue(onCard().toString(), "4111 1111 1111 1111" in onCard())
        assertTrue("Visa" in onCard())
        assertFalse(image.isFlipped.value)

        screen.focus("Security code")
        assertTrue(image.isFlipped.value)
        screen.type("Security code", "737")
        assertTrue(onCard().toString(), "737" in onCard())
        focus.clearFocus().also { screen.idle() }
        assertFalse(image.isFlipped.value)
    }
}
