/*
 * Shows a required card consent checkbox and checks two things after each tap: the error text on
 * screen and the hasCustomerConsent value that the card submit's data collection builds. The
 * submit config carries only the consent component. submitted() rebuilds the consent data on every
 * call, so it tracks the current tick state.
 */
package com.melnetor.checkout.components.cardconsent

import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.services.DataCollectionService
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CARD_CONSENT as a shopper ticks it: the consent the card submit reads follows it; left unticked, a required consent shows its error. */
@RunWith(RobolectricTestRunner::class)
class CardConsentEntryTest : StandInBackendTest() {
    @Test
    fun tickingChangesTheConsentTheSubmitReadsAndARequiredOneShowsItsError() {
        val consent = StandInCheckout.build(backend).createComponent<CardConsentComponent>(
            ComponentType.CARD_CONSENT, CardConsentConfig().apply { isRequired = true })
        val screen = ComposeScreen.show { consent.buildContent(Modifier) }
        val submit = CardSubmitComponentConfig().apply { cardConsentComponent = consent }
        fun submitted() = DataCollectionService().buildCustomerConsentData(submit, StandInCheckout.config()).hasCustomerConsent
        val required = "Please agree to store your card information"

        // A required consent shows its error before any interaction, not only after a submit
        // attempt.
        assertTrue(screen.texts().toString(), required in screen.texts())
        assertFalse(submitted())

        screen.click(CardConsentStrings.DEFAULT_LABEL)
        assertTrue(submitted())
        assertFalse(required in screen.texts())

        // A second tap unticks the box, and both the consent value and the error return to their
        // starting state.
        screen.click(CardConsentStrings.DEFAULT_LABEL)
        assertFalse(submitted())
        assertTrue(required in screen.texts())
    }
}
