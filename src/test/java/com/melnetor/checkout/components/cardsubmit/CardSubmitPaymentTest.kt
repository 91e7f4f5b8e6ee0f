/*
 * Pays new cards through CardSubmitComponent against the backend and checks what is sent and in
 * what order. It covers the gateway token before the transaction, the risk-screening device
 * session, no transaction after a failed tokenisation, soft-decline retries and cancellation by
 * null callback answers. pay() fills number, expiry and CVC components through updateValue, wires
 * them into a submit config and calls submit(), so most tests never compose a screen. Results and
 * errors land in the shared lists, and waitFor runs the main looper until a condition holds or
 * time runs out. One test instead drives the full new-card form through its screen.
 */
package com.melnetor.checkout.components.cardsubmit

import android.os.Looper
import com.melnetor.PxpCheckout
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.support.ComposeScreen
import androidx.compose.ui.Modifier
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** New-card payments through CardSubmitComponent as a merchant wires them, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CardSubmitPaymentTest : StandInBackendTest() {
    private lateinit var checkout: PxpCheckout
    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private val results = mutableListOf<SubmitResult>()
    private val errors = mutableListOf<BaseSdkException>()

    @Before
    fun setUp() {
        // A merchant must give the entry type; card transactions are refused without it.
        val config = StandInCheckout.config()
        checkout = StandInCheckout.build(backend, config.copy(transactionData = config.transactionData.copy(entryType = EntryType.Ecom)))
    }

    private fun transactions() = backend.requests.count { it == "POST api/v1/transactions" }

    /**
     * Polls done() and runs pending main-looper work between checks, so callbacks posted to the
     * main thread are delivered. It returns without failing once millis pass, so with done = {
     * false } it acts as a fixed wait that still drains the looper.
     */
    private fun waitFor(millis: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Fills the card fields with [number], builds the submit component and presses submit. */
    private fun pay(number: String, configure: CardSubmitComponentConfig.() -> Unit = {}): CardSubmitComponent {
        val config = CardSubmitComponentConfig().apply {
            cardNumberComponent = checkout.createComponent<CardNumberComponent>(ComponentType.CARD_NUMBER).apply { updateValue(number) }
            // Digits only; the field turns 1230 into 12/30.
            cardExpiryDateComponent = checkout.createComponent<CardExpiryDateComponent>(ComponentType.CARD_EXPIRY_DATE).apply { updateValue("1230") }
            cardCvcComponent = checkout.createComponent<CardCvcComponent>(ComponentType.CARD_CVC).apply { updateValue("123") }
            onPreAuthorisation = { TransactionInitiationData() }
            onPostAuthorisation = { results.add(it) }
            onSubmitError = { errors.add(it) }
            configure()
        }
        // Submits at once; the outcome arrives later through the callbacks.
        return checkout.createComponent<CardSubmitComponent>(ComponentType.CARD_SUBMIT, config).apply { submit() }
    }

    @Test
    fun newCardFormIsPaidAsAShopperWould() {
        val asked = mutableListOf<PreAuthorisationData>()
        // The new-card component gets its own submit config, whose callbacks feed the same lists
        // as pay().
        val newCard = checkout.createComponent<NewCardComponent>(ComponentType.NEW_CARD, NewCardComponentConfig(submit = CardSubmitComponentConfig().apply {
            onPreAuthorisation = { asked.add(it); TransactionInitiationData() }
            onPostAuthorisation = { results.add(it) }
            onSubmitError = { errors.add(it) }
        }))
        val screen = ComposeScreen.show { newCard.buildContent(Modifier) }
        fun payWith(number: String) {
            screen.type("Card Number", number)
            screen.type("Expiry Date", "1230")
            screen.type("CVC", "123")
            screen.click("Pay Now")
        }

        payWith("4111111111111112") // fails the Luhn check: nothing may be sent
        // A fixed pause, since the check is that no request appears.
        Thread.sleep(300)
        screen.idle()
        assertEquals(0, backend.requests.count { it.endsWith("/gateway-tokens") || it.endsWith("/transactions") })

        payWith("4111111111111111")
        screen.waitFor("the approved payment") { results.isNotEmpty() || errors.isNotEmpty() }
        assertEquals(emptyList<BaseSdkException>(), errors)
        assertEquals("mtx-1", (results.single() as MerchantSubmitResult).merchantTransactionId)
        assertEquals("Authorised", newCard.element.cardSubmitButton.state.value.transactionState)
        // The vault call must come before the transaction. If no transaction was sent, indexOf
        // returns -1 and the comparison fails.
        val vault = backend.requests.indexOfFirst { it.endsWith("/vaults/gateway-tokens") }
        assertTrue(backend.requests.toString(), vault >= 0 && vault < backend.requests.indexOf("POST api/v1/transactions"))
        // Every pre-authorisation call saw a gateway token id, so authorisation was asked for only
        // after tokenising.
        assertTrue(asked.toString(), asked.isNotEmpty() && asked.all { it.gatewayTokenId != null })

        // A refused card (the stand-in declines numbers ending 0002) is a result like any other, with its state.
        payWith("4000000000000002")
        screen.waitFor("the declined payment") { results.size > 1 || errors.isNotEmpty() }
        assertEquals(emptyList<BaseSdkException>(), errors)
        assertEquals("Refused", newCard.element.cardSubmitButton.state.value.transactionState)
        // Two transactions in all, one for each payWith whose number passed validation.
        assertEquals(2, transactions())
    }

    @Test
    fun kountDeviceSessionIsSentWhenTheMerchantHasKount() {
        // Replaces the checkout from setUp with one that has risk screening enabled.
        checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(kountDisabled = false))
        // Registers a session with risk screening switched on at the backend as well.
        backend.registerSession("session-1", "hmac-key-1", kountEnabled = true)
        pay("4111111111111111")
        waitFor { results.isNotEmpty() || errors.isNotEmpty() }

        val sent = JSONObject(backend.bodies.single { it.first == "POST api/v1/transactions" }.second)
        // The device session id must be 32 lowercase hex characters; a missing object or field
        // reads as empty and fails the match.
        assertTrue(sent.toString(), sent.optJSONObject("riskScreeningData")?.optString("deviceSessionId").orEmpty().matches(Regex("[0-9a-f]{32}")))
        assertEquals(1, results.size)
    }

    @Test
    fun failedTokenisationStopsThePayment() {
        // The vault refuses the card (the first request after submit), so no transaction may follow.
        pay("4111111111111111") { onSubmit = { backend.failNext(1, 400) } }
        waitFor { results.isNotEmpty() || errors.isNotEmpty() }

        // The tokenisation failure is carried as the error's cause, whose message must mention
        // tokenize.
        assertTrue(errors.toString(), errors.single().cause?.message.orEmpty().contains("tokenize", ignoreCase = true))
        assertEquals(emptyList<SubmitResult>(), results)
        assertEquals(0, transactions())
    }

    @Test
    fun softDeclineIsRetriedOnceWhenTheMerchantAgrees() {
        // 0065 is soft-declined by the stand-in (stateData CRD180) on every attempt without 3-D Secure.
        var asked = 0
        // The merchant refuses the retry, so there is one transaction and one question.
        pay("4000000000040065") { onPreRetrySoftDecline = { asked++; false } }
        waitFor { results.isNotEmpty() || errors.isNotEmpty() }
        // A fixed wait, so any late retry would still be counted.
        waitFor(500) { false }
        assertEquals(1, asked)
        assertEquals(1, transactions())

        pay("4000000000040065") { onPreRetrySoftDecline = { asked++; true } }
        // Agreeing adds an attempt plus one retry, taking the count from 1 to 3, while asked rises
        // only to 2, one question per payment.
        waitFor { transactions() >= 3 || errors.isNotEmpty() }
        waitFor(1_000) { false }
        assertEquals(emptyList<BaseSdkException>(), errors)
        assertEquals(2, asked)
        assertEquals(3, transactions())
        assertEquals("one result a payment, the retry's for the second", 2, results.size)
    }

    @Test
    fun nullFromTheMerchantsCallbacksCancelsThePayment() {
        // A null answer is how a merchant (or the drop-in) refuses: nothing more is sent and no result or error follows.
        pay("4111111111111111") { onPreAuthorisation = { null } }
        // A fixed wait, since the check is that nothing follows.
        waitFor(1_500) { false }
        // This payment refuses at the first authentication callback, while the later one would
        // have answered with data.
        pay("4111111111111111") {
            onPreInitiateAuthentication = { null }
            onPreAuthentication = { InitiateIntegratedAuthenticationData() }
        }
        waitFor(1_500) { false }
        assertEquals(0, transactions())
        // Neither payment may send an authentication request.
        assertEquals(0, backend.requests.count { it.contains("authentications") })
        assertEquals(emptyList<SubmitResult>(), results)
        assertEquals(emptyList<BaseSdkException>(), errors)
    }
}
