/*
 * Checks how the drop-in component orders and pre-selects payment methods from the configuration
 * the backend returns. create builds a config that allows Visa cards, PayPal and Google Pay,
 * registers the session, initialises CheckoutDropIn and redirects HttpService to the backend. It
 * then runs create and idles the main looper before any state is read. Each test first sets the
 * backend's answer for the drop-in configuration, or makes that request fail.
 */
package com.melnetor.checkout.checkoutdropin

import androidx.compose.ui.text.font.FontFamily
import androidx.test.core.app.ApplicationProvider
import com.melnetor.checkout.checkoutdropin.exceptions.CheckoutDropInConfigNotFoundSdkException
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfig
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.DropInPayPalIntentType
import com.melnetor.checkout.models.DropInTransactionData
import com.melnetor.checkout.models.DropInTransactionIntentData
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.GooglePayWalletConfig
import com.melnetor.checkout.models.PayPalWalletConfig
import com.melnetor.checkout.models.WalletsConfig
import com.melnetor.checkout.services.network.HttpService
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The drop-in's payment methods as chosen from the configuration the backend answers (stand-in backend). */
@RunWith(RobolectricTestRunner::class)
class CheckoutDropInMethodsTest : StandInBackendTest() {
    /**
     * Filled by onError. Tests expect it to be empty, or to hold exactly one config-not-found
     * error.
     */
    private val errors = mutableListOf<BaseSdkException>()

    private fun create(): CheckoutDropInComponent? {
        val base = StandInCheckout.config()
        val config = CheckoutDropInConfig(
            session = base.session.copy(allowedFundingTypes = AllowedFundingTypes(
                cards = listOf("Visa"), cardSchemes = listOf("Visa"),
                wallets = WalletsConfig(paypal = PayPalWalletConfig(), googlePay = GooglePayWalletConfig("gp-1", "Shop")),
            )),
            transactionData = DropInTransactionData(
                amount = 25.0, currency = "GBP", entryType = EntryType.Ecom,
                intent = DropInTransactionIntentData(CardIntentType.Authorisation, DropInPayPalIntentType.Authorisation),
                merchant = "merchant-1", merchantTransactionId = "mtx-1", merchantTransactionDate = { "2026-01-02T03:04:05.000Z" },
            ),
            clientId = "client-1", ownerType = "MerchantGroup", ownerId = "group-1", merchantId = "merchant-1", kountDisabled = true,
            onError = { errors.add(it) },
        )
        backend.registerSession(config.session.sessionId, config.session.hmacKey)
        val dropIn = CheckoutDropIn.initialize(ApplicationProvider.getApplicationContext(), config)
        GlobalContext.get().get<HttpService>().updateBaseUrl(backend.baseUrl)
        // Idling the main looper lets tasks that create queued on the main thread finish before
        // the assertions read component state.
        return runBlocking { dropIn.create() }.also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun manualOrderAndQuickSelectionComeFromTheConfiguration() {
        // The manual order names only PayPal and Card, while Google Pay appears only under quick
        // selection.
        backend.configureDropIn("""{"brandingConfiguration": {
            "paymentMethodOrdering": {"mode": "Manual", "manualOrder": ["Paypal", "Card"]},
            "quickSelection": {"methods": ["GooglePay"]}}}""")
        val component = create()!!
        // Maps each error to text that includes its cause, so a failure message shows why the
        // error happened.
        assertEquals(emptyList<String>(), errors.map { "$it: ${it.cause}" })
        // Under manual ordering the available list follows manualOrder exactly, so Google Pay,
        // which is absent from it, is not listed.
        assertEquals(listOf(PaymentMethod.PAYPAL, PaymentMethod.CARD), component.availablePaymentMethods)
        assertEquals(listOf(PaymentMethod.GOOGLE_PAY), component.quickSelectionPaymentMethods)
        // The first method in the ordered list becomes the selected one.
        assertEquals(PaymentMethod.PAYPAL, component.selectedPaymentMethod)
        // The card and Google Pay components both load, even though Google Pay is offered only
        // through quick selection.
        assertTrue(component.isCardComponentLoaded && component.isGooglePayComponentLoaded)
    }

    @Test
    fun withoutOrderingMethodsKeepTheirDetectionOrder() {
        backend.configureDropIn("{}")
        val component = create()!!
        // With an empty configuration the methods keep their detection order: Google Pay, then
        // card, then PayPal.
        assertEquals(listOf(PaymentMethod.GOOGLE_PAY, PaymentMethod.CARD, PaymentMethod.PAYPAL), component.availablePaymentMethods)
        assertEquals(emptyList<PaymentMethod>(), component.quickSelectionPaymentMethods)
        // Without a brand font the bundled Inter (R.font.inter) is used; no font is asked of the backend.
        assertEquals("Inter", component.fontManager.currentFontFamilyName.value)
        assertTrue(component.fontManager.getFontFamily() != FontFamily.Default)
        // No request path contains /fonts/, so no font was fetched.
        assertTrue(backend.requests.none { it.contains("/fonts/") })
    }

    @Test
    fun unansweredConfigurationReportsConfigNotFound() {
        // The next single request, the configuration request, is answered with 404.
        backend.failNext(1, 404)
        // When the configuration is missing, create returns null instead of a component.
        assertNull(create())
        assertTrue(errors.single() is CheckoutDropInConfigNotFoundSdkException)
    }
}
