/*
 * Exercises the card-on-file list together with the card submit button. It covers paying with a
 * chosen saved card, deleting another after confirmation, limiting the list by preferred funding
 * source, and the list settling when the shopper or the cards cannot be read. save() puts a card
 * in the vault, blocking on the token vault service, and returns the new gateway token id so
 * request bodies can be matched against it. The screen is driven by labels and semantics actions,
 * and each asynchronous step is awaited with waitFor on the screen texts and the backend's request
 * log.
 */
package com.melnetor.checkout.components.cardonfile

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.CardTokenOrder
import com.melnetor.checkout.models.OrderByValueConfig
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

/** CARD_ON_FILE with CARD_SUBMIT: the shopper's saved cards from the stand-in vault, one paid with its CVC, one deleted. */
@RunWith(RobolectricTestRunner::class)
class CardOnFilePaymentTest : StandInBackendTest() {
    /**
     * Casts the result to Success, so a failed tokenisation stops the test here with a cast error.
     */
    private fun save(number: String) = runBlocking {
        (DependencyProvider.provideTokenVaultService().tokenizeCard(
            "MerchantGroup", "group-1",
            CardComponentData(number = number, expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee"),
            CustomerConsentData(true, "shopper-1"),
        ) as CardTokenisationResult.Success).gatewayTokenId
    }

    /**
     * The first editable node whose texts contain the label gets the value, then the screen is
     * idled so the change is composed.
     */
    private fun ComposeScreen.typeInto(label: String, value: String) {
        nodes().first { n -> n.config.contains(SemanticsActions.SetText) && shown(n).any { it.contains(label) } }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    @Test
    fun savedCardIsChosenAndPaidWithItsCvcAndAnotherDeleted() {
        // The shopper id matches the one the cards are saved for.
        val checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShopper = { Shopper(id = "shopper-1") }))
        val visa = save("4111111111111111")
        val master = save("5555555555554444")
        val results = mutableListOf<SubmitResult>()
        val errors = mutableListOf<BaseSdkException>()
        // allowDeleteToken provides the remove control the second half of the test taps.
        val cardOnFile = checkout.createComponent<CardOnFileComponent>(ComponentType.CARD_ON_FILE, CardOnFileComponentConfig(allowDeleteToken = true))
        // With useCardOnFile and the card-on-file component attached, the submit is expected to
        // pay with the selected saved card rather than new card fields.
        val submit = checkout.createComponent<CardSubmitComponent>(ComponentType.CARD_SUBMIT, CardSubmitComponentConfig().apply {
            cardOnFileComponent = cardOnFile
            useCardOnFile = true
            // A non-null TransactionInitiationData lets authorisation go ahead;
            // CardSubmitPaymentTest shows a null answer cancelling instead.
            onPreAuthorisation = { TransactionInitiationData() }
            onPostAuthorisation = { results += it }
            onSubmitError = { errors += it }
        })
        val screen = ComposeScreen.show { Column { cardOnFile.buildContent(Modifier); submit.buildContent(Modifier) } }
        screen.waitFor("the saved cards") { screen.texts().any { it.contains("1111") } && screen.texts().any { it.contains("4444") } }

        // Chooses the Mastercard card by its last four digits.
        screen.click("4444")
        screen.typeInto("CVC", "737")
        screen.click("Pay Now")
        screen.waitFor("the payment") { results.isNotEmpty() || errors.isNotEmpty() }
        assertEquals(emptyList<BaseSdkException>(), errors)
        // The submit component's state carries the transaction state from the backend's answer.
        assertEquals("Authorised", submit.state.value.transactionState)
        val sent = backend.bodies.single { it.first == "POST api/v1/transactions" }.second
        // The transaction body must carry the chosen card's token and the typed CVC, and not the
        // other card's token.
        assertTrue(sent, sent.contains(master) && sent.contains("737") && !sent.contains(visa))

        // The first card's delete button asks first; only "Yes, delete" removes it from the vault and the list.
        screen.click("Remove this payment method")
        // No DELETE yet: the first tap only opens the confirmation.
        assertEquals(0, backend.requests.count { it.startsWith("DELETE ") })
        screen.click("Yes, delete")
        // Waits for both the DELETE naming the Visa token and that card leaving the list.
        screen.waitFor("the deletion") { backend.requests.any { it.startsWith("DELETE ") && it.contains(visa) } && screen.texts().none { it.contains("1111") } }
        assertTrue(screen.texts().toString(), screen.texts().any { it.contains("4444") })
    }

    @Test
    fun preferredFundingSourceStaysWithinTheLimit() {
        val checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShopper = { Shopper(id = "shopper-1") }))
        save("4111111111111111") // Debit at the stand-in's BIN lookup
        save("5555555555554444") // Credit
        // With one slot and Credit ordered first, only the card the lookup reports as Credit may
        // be listed.
        val cardOnFile = checkout.createComponent<CardOnFileComponent>(ComponentType.CARD_ON_FILE,
            CardOnFileComponentConfig(limitTokens = 1, order = CardTokenOrder(fundingSource = OrderByValueConfig(listOf("Credit")))))
        val screen = ComposeScreen.show { cardOnFile.buildContent(Modifier) }
        // Either card appearing means the list has loaded; the next assert checks which one.
        screen.waitFor("the saved card") { screen.texts().any { it.contains("4444") || it.contains("1111") } }
        assertTrue(screen.texts().toString(), screen.texts().none { it.contains("1111") })
    }

    @Test
    fun listLeavesLoadingWhenTheShopperOrTheCardsCannotBeRead() {
        // onGetShopper throws, so there is no shopper id to list cards for.
        val checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShopper = { error("not signed in") }))
        val cardOnFile = checkout.createComponent<CardOnFileComponent>(ComponentType.CARD_ON_FILE, CardOnFileComponentConfig())
        val screen = ComposeScreen.show { cardOnFile.buildContent(Modifier) }
        // The wait ends only once loading has stopped, even though no cards could be listed.
        screen.waitFor("the list to settle") { !cardOnFile.componentState.value.isLoading }
        assertEquals(CardOnFileUiState.Empty, cardOnFile.componentState.value.uiState)

        // Reset before a second checkout is built in the same test.
        StandInCheckout.reset()
        val cards = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShopper = { Shopper(id = "shopper-1") }))
            .createComponent<CardOnFileComponent>(ComponentType.CARD_ON_FILE, CardOnFileComponentConfig())
        // The next backend request answers 400, expected to be the read of the saved cards.
        backend.failNext(1, 400)
        val failed = ComposeScreen.show { cards.buildContent(Modifier) }
        failed.waitFor("the list to settle after the cards could not be read") { !cards.componentState.value.isLoading }
        // A failed read also lands on Empty rather than staying in loading.
        assertEquals(CardOnFileUiState.Empty, cards.componentState.value.uiState)
    }
}
