/*
 * Runs a payout to a saved card. The checkout is built with a Payout card intent, one card is
 * saved for the shopper, and the card-on-file and submit components are shown together. Both
 * authentication callbacks set a flag, so the test can prove neither was reached, and the
 * backend's request log is searched for any 3-D Secure call. The shopper taps the already selected
 * card, types a CVC and presses the button whose label reflects the intent; the transaction body
 * must name the Payout intent and the payout must end Authorised.
 */
package com.melnetor.checkout.components.cardsubmit

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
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

/** A payout to the shopper's saved card (card intent Payout): the button reads "Withdraw", 3-D Secure is skipped, the payout is sent. */
@RunWith(RobolectricTestRunner::class)
class CardPayoutTest : StandInBackendTest() {
    @Test
    fun payoutToASavedCardSkipsThreeDSecure() {
        val results = mutableListOf<SubmitResult>()
        val errors = mutableListOf<BaseSdkException>()
        // Stays false only if the submit never asks the merchant for authentication data.
        var authenticationAsked = false
        // The intent is set on the checkout config, not on the submit component; the shopper id
        // matches the one the card is saved for.
        val config = StandInCheckout.config(intent = TransactionIntentData(card = CardIntentType.Payout)).copy(onGetShopper = { Shopper(id = "shopper-1") })
        val checkout = StandInCheckout.build(backend, config)
        // The card is saved before the list is composed, so it is present on the first load.
        runBlocking {
            DependencyProvider.provideTokenVaultService().tokenizeCard("MerchantGroup", "group-1",
                CardComponentData(number = "4111111111111111", expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee"),
                CustomerConsentData(true, "shopper-1"))
        }
        val cardOnFile = checkout.createComponent<CardOnFileComponent>(ComponentType.CARD_ON_FILE, CardOnFileComponentConfig())
        val submit = checkout.createComponent<CardSubmitComponent>(ComponentType.CARD_SUBMIT, CardSubmitComponentConfig().apply {
            cardOnFileComponent = cardOnFile
            useCardOnFile = true
            // These callbacks return data rather than null, so reaching them would not cancel the
            // payout by itself; only the flag records that they ran.
            onPreInitiateAuthentication = { authenticationAsked = true; PreInitiateIntegratedAuthenticationData() }
            onPreAuthentication = { authenticationAsked = true; InitiateIntegratedAuthenticationData() }
            onPreAuthorisation = { TransactionInitiationData() }
            onPostAuthorisation = { results += it }
            onSubmitError = { errors += it }
        })
        val screen = ComposeScreen.show { Column { cardOnFile.buildContent(Modifier); submit.buildContent(Modifier) } }
        screen.waitFor("the saved card") { screen.texts().any { it.contains("1111") } }
        screen.click("1111") // the card already chosen: tapping it again must keep the CVC field the shopper types into
        // Targets the CVC text field itself rather than another node that mentions CVC.
        screen.nodes().first { n -> n.config.contains(SemanticsActions.SetText) && screen.shown(n).any { it.contains("CVC") } }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("123"))
        screen.idle()
        // Finding the button by "Withdraw" also checks the payout wording.
        screen.click("Withdraw")
        screen.waitFor("the payout") { results.isNotEmpty() || errors.isNotEmpty() }

        assertEquals(emptyList<BaseSdkException>(), errors)
        assertEquals(false, authenticationAsked)
        // Request paths are searched for threedsecure, catching any 3-D Secure endpoint.
        assertTrue(backend.requests.toString(), backend.requests.none { it.contains("threedsecure") })
        val sent = backend.bodies.single { it.first == "POST api/v1/transactions" }.second
        // The intent appears in the JSON body exactly as "intent":"Payout".
        assertTrue(sent, sent.contains("\"intent\":\"Payout\""))
        assertEquals("Authorised", submit.state.value.transactionState)
    }
}
