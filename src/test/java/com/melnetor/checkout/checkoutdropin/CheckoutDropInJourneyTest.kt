/*
 * Runs a whole drop-in card journey. initialise builds a config that allows Visa cards and three
 * wallets, registers its session with the backend, initialises CheckoutDropIn, and only then
 * points the injected HttpService at the backend's URL. The test saves a card through the token
 * vault service first. It composes Content before calling create, then checks the offered methods,
 * the branding carried in a test tag and the cached font file. It then pays twice through
 * semantics actions. A declined number must report one card-payment error and leave the component
 * unlocked. A second number must lock the component while paying and end in one success.
 */
package com.melnetor.checkout.checkoutdropin

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInCardPaymentFailedSdkException
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfig
import com.melnetor.checkout.checkoutdropin.types.DropInSubmitResult
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.DropInPayPalIntentType
import com.melnetor.checkout.models.DropInTransactionData
import com.melnetor.checkout.models.DropInTransactionIntentData
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.GooglePayWalletConfig
import com.melnetor.checkout.models.PayPalWalletConfig
import com.melnetor.checkout.models.PazeWalletConfig
import com.melnetor.checkout.models.WalletsConfig
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.services.network.HttpService
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The drop-in from CheckoutDropIn.initialize/create/Content, composed in an activity and paid by card as a shopper would. */
@RunWith(RobolectricTestRunner::class)
class CheckoutDropInJourneyTest : StandInBackendTest() {
    /**
     * Filled by onError. The test checks it is empty after creation and still holds one entry
     * after both payments.
     */
    private val errors = mutableListOf<BaseSdkException>()
    /**
     * Filled by onSuccess. It must stay empty after the declined attempt and hold exactly one card
     * result at the end.
     */
    private val successes = mutableListOf<DropInSubmitResult>()

    private fun initialise(): CheckoutDropIn {
        val base = StandInCheckout.config()
        val config = CheckoutDropInConfig(
            session = base.session.copy(allowedFundingTypes = AllowedFundingTypes(
                cards = listOf("Visa"), cardSchemes = listOf("Visa"),
                wallets = WalletsConfig(PayPalWalletConfig(), GooglePayWalletConfig("gp-1", "Shop"), PazeWalletConfig("paze-1", "profile-1")),
            )),
            transactionData = DropInTransactionData(
                amount = 25.0, currency = "GBP", entryType = EntryType.Ecom,
                intent = DropInTransactionIntentData(CardIntentType.Authorisation, DropInPayPalIntentType.Authorisation),
                merchant = "merchant-1", merchantTransactionId = "mtx-1", merchantTransactionDate = { "2026-01-02T03:04:05.000Z" },
            ),
            clientId = "client-1", ownerType = "MerchantGroup", ownerId = "group-1", merchantId = "merchant-1", kountDisabled = true,
            onGetShopper = { Shopper(id = "shopper-1") },
            onSuccess = { successes.add(it) },
            onError = { errors.add(it) },
        )
        // The session id and hmac key are registered before the drop-in starts using the session.
        backend.registerSession(config.session.sessionId, config.session.hmacKey)
        val dropIn = CheckoutDropIn.initialize(ApplicationProvider.getApplicationContext(), config)
        // The HttpService is fetched from the global Koin context after initialize, so the
        // base-URL override applies to the instance the drop-in resolves.
        GlobalContext.get().get<HttpService>().updateBaseUrl(backend.baseUrl)
        return dropIn
    }

    @Test
    fun dropInOffersItsMethodsLocksThemWhileACardPaysAndShowsTheBranding() {
        // Serves the bundled font bytes under the lowercase name brandsans, which matches the
        // fontFamily Brandsans in the configuration below.
        backend.serveFont("brandsans", File("src/main/res/font/inter.ttf").readBytes())
        backend.configureDropIn("""{"brandingConfiguration": {"branding": {"backgroundColor": "#123456", "fontFamily": "Brandsans"}}}""")
        val dropIn = initialise()
        runBlocking {
            // Tokenises a card with consent for shopper-1, the same id onGetShopper returns, so a
            // saved card ending in 1111 appears when Card is chosen.
            DependencyProvider.provideTokenVaultService().tokenizeCard("MerchantGroup", "group-1",
                CardComponentData(number = "4111111111111111", expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee"),
                CustomerConsentData(true, "shopper-1"))
        }
        // Content is composed before create runs, and create's result must be non-null.
        val screen = ComposeScreen.show { dropIn.Content() }
        val component = runBlocking { dropIn.create() }!!
        screen.idle()
        assertEquals(emptyList<BaseSdkException>(), errors)
        assertTrue(screen.texts().toString(), listOf("Google Pay", "Card", "PayPal", "Paze").all { it in screen.texts() })
        // The first node that carries a test tag exposes the applied branding as text: font
        // family, panel background and scale, joined with " | ".
        val tag = screen.nodes().firstNotNullOf { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null } }
        assertEquals("fontFamily=Brandsans | panel-background-color=#123456 | scale=1.0", tag)
        // The served font must have been written to the app cache as pxp_font_ followed by the
        // lowercase family name.
        assertTrue(File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "pxp_font_brandsans.ttf").exists())

        screen.click("Card")
        // Waits until both the saved card (shown by its 1111 digits) and the new-card form's Card
        // Number field are present.
        screen.waitFor("the saved card and the new-card form") { screen.texts().any { it.contains("1111") } && "Card Number" in screen.texts() }
        // The new-card form and its pay button come after the saved cards' (same labels): the last of each is the new card's.
        fun type(label: String, value: String) {
            // Picks the last settable text field whose shown text contains the label, which is the
            // new-card form's field. It sets the value through SetText and then idles so
            // recomposition settles.
            screen.nodes().last { n -> n.config.contains(SemanticsActions.SetText) && screen.shown(n).any { it.contains(label) } }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
            screen.idle()
        }
        fun pay(number: String) {
            type("Card Number", number)
            // The expiry is entered as four digits, with no separator.
            type("Expiry Date", "1230")
            type("CVC", "123")
            // The label shows the 25.0 amount with two decimals and the currency.
            screen.nodes().last { n -> n.config.contains(SemanticsActions.OnClick) && "Pay 25.00 GBP" in screen.shown(n) }
                .config[SemanticsActions.OnClick].action!!.invoke()
        }
        // The first attempt uses a card number the backend declines.
        pay("4000000000000002")
        screen.waitFor("the declined card's error") { errors.isNotEmpty() }
        assertTrue(errors.single() is CheckoutDropInCardPaymentFailedSdkException)
        // After the decline no success is recorded and the lock is released, so the shopper can
        // pay again.
        assertTrue(successes.isEmpty() && !component.isInteractionLocked)

        var lockedWhilePaying: Pair<PaymentMethod?, Boolean>? = null
        pay("4242424242424242")
        screen.waitFor("the card payment") {
            // Records once, on the first poll where the component is locked, which method holds
            // the lock and whether the PayPal node is disabled.
            if (component.isInteractionLocked && lockedWhilePaying == null) lockedWhilePaying = component.lockedPaymentMethod to
                screen.nodes().first { "PayPal" in screen.shown(it) }.config.contains(SemanticsProperties.Disabled)
            successes.isNotEmpty()
        }
        // During the payment, CARD must hold the lock and PayPal must show as disabled.
        assertEquals(PaymentMethod.CARD to true, lockedWhilePaying)
        assertEquals(PaymentMethod.CARD, successes.single().paymentMethod)
        // The only error is still the one from the declined attempt.
        assertEquals(1, errors.size)
        assertTrue(!component.isInteractionLocked)
    }
}
