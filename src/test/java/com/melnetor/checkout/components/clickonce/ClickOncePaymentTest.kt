package com.melnetor.checkout.components.clickonce

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.PxpCheckout
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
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

/** CLICK_ONCE and CLICK_ONCE_STANDALONE + CARD_SUBMIT: the shopper's last used card is shown and paid with its CVC. */
@RunWith(RobolectricTestRunner::class)
class ClickOncePaymentTest : StandInBackendTest() {
    private val results = mutableListOf<SubmitResult>()
    private val errors = mutableListOf<BaseSdkException>()

    /** Saves two cards for the shopper and pays once with the second, which becomes the last used; returns its token. */
    private fun shopperWithALastUsedCard(): Pair<PxpCheckout, String> {
        val checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShopper = { Shopper(id = "shopper-1") }))
        val tokens = listOf("4111111111111111", "5555555555554444").map { number ->
            runBlocking {
                (DependencyProvider.provideTokenVaultService().tokenizeCard("MerchantGroup", "group-1",
                    CardComponentData(number = number, expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee"),
                    CustomerConsentData(true, "shopper-1")) as CardTokenisationResult.Success).gatewayTokenId
            }
        }
        runBlocking { DependencyProvider.provideTransactionService().processTransaction(com.melnetor.checkout.models.CardComponentData(gatewayTokenId = tokens[1], amount = 25.0)) }
        return checkout to tokens[1]
    }

    private fun submitConfig() = CardSubmitComponentConfig().apply {
        onPreAuthorisation = { TransactionInitiationData() }
        onPostAuthorisation = { results += it }
        onSubmitError = { errors += it }
    }

    /** Waits for the last used card, enters its CVC, presses [pay] and checks the payment went with [token]. */
    private fun ComposeScreen.payWithLastUsedCard(pay: String, token: String) {
        waitFor("the last used card") { texts().any { it.contains("4444") } }
        assertTrue(texts().toString(), texts().none { it.contains("1111") })
        nodes().first { n -> n.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("737"))
        idle()
        click(pay)
        waitFor("the payment") { results.isNotEmpty() || errors.isNotEmpty() }
        assertEquals(emptyList<BaseSdkException>(), errors)
        val sent = backend.bodies.last { it.first == "POST api/v1/transactions" }.second
        assertTrue(sent, sent.contains(token) && sent.contains("737"))
    }

    @Test
    fun clickOncePaysWithTheLastUsedCard() {
        val (checkout, token) = shopperWithALastUsedCard()
        val clickOnce = checkout.createComponent<ClickOnceComponent>(ComponentType.CLICK_ONCE, ClickOnceComponentConfig(submitText = "Pay now", cardSubmitComponentConfig = submitConfig()))
        ComposeScreen.show { clickOnce.buildContent(Modifier) }.payWithLastUsedCard("Pay now", token)
    }

    @Test
    fun clickOnceStandaloneWithCardSubmitPaysWithTheLastUsedCard() {
        val (checkout, token) = shopperWithALastUsedCard()
        val standalone = checkout.createComponent<ClickOnceStandaloneComponent>(ComponentType.CLICK_ONCE_STANDALONE)
        val submit = checkout.createComponent<CardSubmitComponent>(ComponentType.CARD_SUBMIT, submitConfig().apply { clickOnceStandaloneComponent = standalone })
        ComposeScreen.show { Column { standalone.buildContent(Modifier); submit.buildContent(Modifier) } }.payWithLastUsedCard("Pay Now", token)
    }
}
