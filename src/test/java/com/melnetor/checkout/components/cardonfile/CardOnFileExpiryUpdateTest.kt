/*
 * Saves a card through the token vault service and shows the card-on-file list with expiry editing
 * on. It then checks that an edited expiry date reaches the backend only when it is not in the
 * past. The card is tokenised for the same shopper id that onGetShopper returns, so the list finds
 * it. Updates are counted from the backend's request log, and the screen is waited on after each
 * save because the update arrives asynchronously.
 */
package com.melnetor.checkout.components.cardonfile

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Editing a saved card's expiry date in CardOnFileComponent, against the stand-in token vault. */
@RunWith(RobolectricTestRunner::class)
class CardOnFileExpiryUpdateTest : StandInBackendTest() {
    /** Types into the editable field that shows [label] (other nodes, such as the card's description, may name it too). */
    private fun ComposeScreen.typeInto(label: String, value: String) {
        // Only nodes that accept SetText are considered, and the first whose texts contain the
        // label is set.
        nodes().first { n -> n.config.contains(SemanticsActions.SetText) && shown(n).any { it.contains(label) } }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /**
     * Counts PUT requests whose path ends in /card-data, which is how the test expects an expiry
     * update to reach the backend.
     */
    private fun updates() = backend.requests.count { it.startsWith("PUT ") && it.endsWith("/card-data") }

    @Test
    fun expiryUpdateIsSentOnlyWhenTheNewDateIsValid() {
        val checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShopper = { Shopper(id = "shopper-1") }))
        // Blocks until the token exists, so the list can load it on first composition.
        runBlocking {
            DependencyProvider.provideTokenVaultService().tokenizeCard(
                "MerchantGroup", "group-1",
                CardComponentData(number = "4111111111111111", expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee"),
                CustomerConsentData(true, "shopper-1"),
            )
        }
        val config = CardOnFileComponentConfig(isExpiryDateEditable = true)
        val component = checkout.createComponent<CardOnFileComponent>(ComponentType.CARD_ON_FILE, config)
        val screen = ComposeScreen.show { component.buildContent(Modifier) }
        // Matches the saved card by its last four digits.
        screen.waitFor("the saved card") { screen.texts().any { it.contains("1111") } }

        screen.click(config.editCardInformationAriaLabel)
        // 0120 reads as 01/20, a past date of the same length as a valid one.
        screen.typeInto("Expiry Date", "0120")
        screen.click(config.saveCardInformationAriaLabel)
        // A fixed pause gives any update time to be sent, since waiting for a request that must
        // not happen cannot end early.
        Thread.sleep(500)
        screen.idle()
        assertEquals("an expired date must not reach the vault", 0, updates())
        // Looks up the save control again after the rejected save, expecting the editor to stay
        // open.
        screen.node(config.saveCardInformationAriaLabel) // still editing

        screen.typeInto("Expiry Date", "0632")
        screen.click(config.saveCardInformationAriaLabel)
        // The new date may be shown as 06/32 or as 6/2032, so both forms are accepted.
        screen.waitFor("the update") { updates() > 0 && screen.texts().any { it.contains("06/32") || it.contains("6/2032") } }
        // Exactly one update, so the rejected attempt added none.
        assertEquals(1, updates())
        assertTrue(screen.texts().toString(), screen.texts().any { it.contains("06/32") || it.contains("6/2032") })
    }
}
