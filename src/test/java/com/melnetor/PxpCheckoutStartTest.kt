/*
 * Drives PxpCheckout the way a merchant would: building it from a config and context, creating
 * every component type, pushing amount and intent updates, unmounting, and building again with a
 * new session. Each checkout comes from StandInCheckout against the backend inherited from
 * StandInBackendTest. A refusal is checked twice: by the error code on the thrown BaseSdkException
 * and by the ComponentErrorAnalyticsEvent codes in the shared StandInCheckout.events. Since those
 * events build up across builds, tests clear them before any step whose events they count.
 */
package com.melnetor

import androidx.compose.ui.Modifier
import androidx.test.core.app.ApplicationProvider
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.DeviceTypeAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponent
import com.melnetor.checkout.components.googlepay.types.*
import com.melnetor.checkout.components.payoutamount.PayoutAmountComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.*
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start as a merchant calls it: PxpCheckout.builder()…build(), createComponent, updates, unmount. */
@RunWith(RobolectricTestRunner::class)
class PxpCheckoutStartTest : StandInBackendTest() {
    /**
     * Used with everyIntent so that every type can be created; the refusal cases take one part
     * away at a time through copy.
     */
    private val everyFundingType = AllowedFundingTypes(
        cards = listOf("Visa", "MasterCard"),
        wallets = WalletsConfig(PayPalWalletConfig(), GooglePayWalletConfig("gp-merchant", "Shop"), PazeWalletConfig("paze-client")),
        payByBanks = PayByBanksConfig(AeropayFundingConfig("aeropay-merchant", "aeropay-configuration")),
    )
    /**
     * Gives card, PayPal and Aeropay intents at once; the refusal cases keep only one of them to
     * reach SDK0110, SDK0111 and SDK0115.
     */
    private val everyIntent = TransactionIntentData(CardIntentType.Authorisation, PayPalIntentType.Purchase, AeropayIntentType.Purchase)

    /** A US e-commerce order with a PayPal payout receiver, as Aeropay and the payout components need. */
    private fun session(allowed: AllowedFundingTypes, intent: TransactionIntentData) = StandInCheckout.config(allowed = allowed, intent = intent).let {
        // Only currency, entry type and the PayPal payout config replace what
        // StandInCheckout.config supplies.
        it.copy(transactionData = it.transactionData.copy(currency = "USD", entryType = EntryType.Ecom),
            paypalConfig = PaypalConfig(PayoutConfig(PayPalPayOutWalletConfig("shopper@example.com", "payer-1"))))
    }

    /** Google Pay has no default config: the merchant gives the payment methods. */
    private fun googlePay() = GooglePayButtonComponentConfig().apply {
        // One card method, limited to PAN_ONLY and VISA, is enough for the button; every other
        // type gets a null config.
        paymentDataRequest = PaymentDataRequest(listOf(PaymentMethodSpecification(parameters = PaymentMethodParameters(listOf(CardAuthMethod.PAN_ONLY), listOf(CardNetwork.VISA)))))
    }

    /**
     * The tests compare this to a one-element list, so a duplicated report also fails.
     */
    private fun errorCodes() = StandInCheckout.events.filterIsInstance<ComponentErrorAnalyticsEvent>().map { it.errorCode }

    @Test
    fun blankSessionIdOrHmacKeyIsRefused() {
        // A session id of one space is refused with SDK0103, the same as an empty HMAC key is
        // refused with SDK0104.
        for ((config, code) in listOf(StandInCheckout.config(sessionId = " ") to "SDK0103", StandInCheckout.config(hmacKey = "") to "SDK0104")) {
            StandInCheckout.events.clear()
            val error = assertThrows(BaseSdkException::class.java) {
                PxpCheckout.builder().withConfig(config).withContext(ApplicationProvider.getApplicationContext()).build()
            }
            assertEquals(code, error.errorCode)
            assertEquals(listOf(code), errorCodes())
            // A refused build never reports the device type and leaves DependencyProvider
            // uninitialized.
            assertTrue(StandInCheckout.events.none { it is DeviceTypeAnalyticsEvent })
            assertFalse(DependencyProvider.isInitialized())
        }
    }

    @Test
    fun goodConfigBuildsAndReportsTheDeviceType() {
        StandInCheckout.build(backend)
        // single() fails if the build reported the device type zero times or twice.
        val event = StandInCheckout.events.filterIsInstance<DeviceTypeAnalyticsEvent>().single()
        assertEquals("Mobile", event.deviceType)
        assertEquals("session-1", event.sessionId)
    }

    @Test
    fun eachComponentTypeGivesItsComponent() {
        val checkout = StandInCheckout.build(backend, session(everyFundingType, everyIntent))
        for (type in ComponentType.entries) {
            val config = if (type == ComponentType.GOOGLE_PAY_BUTTON) googlePay() else null
            val component = checkout.createComponent<BaseComponent>(type, config)
            // CARD_NUMBER gives "cardnumber" plus "component", which must equal the lowercased
            // class name CardNumberComponent; the type name is the assertion message.
            assertEquals(type.name, type.name.replace("_", "").lowercase() + "component", component::class.simpleName!!.lowercase())
        }
        // Every created component stays registered, so the count equals the number of enum
        // entries.
        assertEquals(ComponentType.entries.size, checkout.getStateComponentsCount())
        assertEquals(emptyList<String>(), errorCodes())
    }

    @Test
    fun typeMissingFromTheSessionIsRefusedWithItsError() {
        // takeIf yields null for a wallet that is switched off.
        val walletsWithout = { paypal: Boolean, googlePay: Boolean ->
            everyFundingType.copy(wallets = WalletsConfig(PayPalWalletConfig().takeIf { paypal }, GooglePayWalletConfig().takeIf { googlePay }))
        }
        // Each case is type, (allowed funding, intent) and expected code: missing funding gives
        // SDK0107, 0108, 0109 or 0113, a missing intent SDK0110, 0111 or 0115.
        val cases = listOf(
            Triple(ComponentType.CARD_NUMBER, everyFundingType.copy(cards = null) to everyIntent, "SDK0107"),
            Triple(ComponentType.PAYPAL, walletsWithout(false, true) to everyIntent, "SDK0109"),
            Triple(ComponentType.GOOGLE_PAY_BUTTON, walletsWithout(true, false) to everyIntent, "SDK0108"),
            Triple(ComponentType.AERO_PAY_BUTTON, everyFundingType.copy(payByBanks = null) to everyIntent, "SDK0113"),
            Triple(ComponentType.CARD_SUBMIT, everyFundingType to TransactionIntentData(paypal = PayPalIntentType.Purchase), "SDK0110"),
            Triple(ComponentType.PAYPAL, everyFundingType to TransactionIntentData(card = CardIntentType.Purchase), "SDK0111"),
            Triple(ComponentType.AERO_PAY_BUTTON, everyFundingType to TransactionIntentData(card = CardIntentType.Purchase), "SDK0115"),
        )
        for ((type, sessionParts, code) in cases) {
            val (allowed, intent) = sessionParts
            val checkout = StandInCheckout.build(backend, session(allowed, intent))
            StandInCheckout.events.clear()
            // The Google Pay config goes to all types, so GOOGLE_PAY_BUTTON can only fail for its
            // missing wallet.
            val error = assertThrows(BaseSdkException::class.java) { checkout.createComponent<BaseComponent>(type, googlePay()) }
            assertEquals("$type", code, error.errorCode)
            assertEquals("$type", listOf(code), errorCodes())
            // A refused type is not added to the registered components.
            assertEquals(0, checkout.getStateComponentsCount())
        }
    }

    @Test
    fun updatesReachTheLiveComponentsUntilUnmount() {
        val checkout = StandInCheckout.build(backend, StandInCheckout.config(intent = TransactionIntentData(paypal = PayPalIntentType.Payout)))
        val payoutAmount = checkout.createComponent<PayoutAmountComponent>(ComponentType.PAYOUT_AMOUNT)
        val screen = ComposeScreen.show { payoutAmount.buildContent(Modifier) }
        // 25.0 GBP comes from the config defaults; printing texts() shows what was rendered if the
        // check fails.
        assertTrue(screen.texts().toString(), "25.0 GBP" in screen.texts())

        // A card purchase intent lets the card components be created next to the payout one.
        checkout.updateIntent(TransactionIntentData(card = CardIntentType.Purchase))
        val components = listOf(ComponentType.NEW_CARD, ComponentType.CARD_NUMBER, ComponentType.CARD_SUBMIT)
            .map { checkout.createComponent<BaseCheckoutComponent<*, *>>(it) } + payoutAmount
        checkout.updateAmount(42.5)
        // payoutAmount was created before the update, yet it sees the new amount and intent just
        // like the checkout's own config.
        for (config in components.map { it.getSdkConfig() } + checkout.sdkConfig) {
            assertEquals(42.5, config.transactionData.amount, 0.0)
            assertEquals(CardIntentType.Purchase, config.transactionData.intent?.card)
        }
        // Lets Compose recompose before the texts are read again.
        screen.idle()
        assertTrue(screen.texts().toString(), "42.5 GBP" in screen.texts())

        checkout.updateIntent(TransactionIntentData(card = CardIntentType.Payout))
        // A card Payout intent refuses CARD_NUMBER with SDK0106.
        assertEquals("SDK0106", assertThrows(BaseSdkException::class.java) { checkout.createComponent<BaseComponent>(ComponentType.CARD_NUMBER) }.errorCode)

        checkout.unmount()
        assertEquals(0, checkout.getStateComponentsCount())
        checkout.updateAmount(7.0)
        // After unmount, updates no longer reach the earlier components, which keep 42.5.
        assertEquals(42.5, components.first().getSdkConfig().transactionData.amount, 0.0)
    }

    @Test
    fun secondBuildSignsWithTheNewSession() = runBlocking {
        StandInCheckout.build(backend)
        StandInCheckout.build(backend, StandInCheckout.config(sessionId = "session-2", hmacKey = "hmac-key-2"))
        // session-1 is revoked only after the second build, so a successful call shows that
        // signing uses session-2.
        backend.registerSession("session-1", "revoked")

        val listed = DependencyProvider.provideTokenVaultService().retrieveCardTokens("MerchantGroup", "group-1", "shopper-1")
        assertTrue("$listed", listed is NetworkResult.Success)
        assertEquals("session-2", DependencyProvider.provideSdkConfig().session.sessionId)
    }
}
