/*
 * Exercises the PAYPAL and PREBUILT_PAYPAL components on a checkout with a purchase intent and a
 * PayPal wallet allowed. show renders content, searches the activity's views for the WebView the
 * component created, fires onPageFinished on its client and idles; after that the component's
 * setup script can be read from the shadow. The test then plays the page's part through the
 * PayPalWebViewBridge registered as "Android": createOrder posts a transaction and returns an
 * order id or an empty string, while onPayPalSuccess and onPayPalCancel reach the merchant
 * callbacks, which config() records in seen. Consent and vaulting are checked through the JSON
 * order bodies the backend recorded and the script evaluated in the pre-built's WebView.
 */
package com.melnetor.checkout.components.paypal

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.melnetor.checkout.components.paypal.bridge.PayPalWebViewBridge
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent
import com.melnetor.checkout.components.prebuiltpaypal.PreBuiltPayPalComponent
import com.melnetor.checkout.components.prebuiltpaypal.PreBuiltPayPalComponentConfig
import com.melnetor.checkout.components.toggle.ToggleComponentConfig
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.PayPalWalletConfig
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.models.WalletsConfig
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * PayPal as a merchant wires it: the component hosts PayPal's page in a WebView (which loads nothing under
 * Robolectric), so the test does the page's part: it finishes the load and calls the "Android" bridge as the page would.
 */
@RunWith(RobolectricTestRunner::class)
class PayPalCheckoutJobTest : StandInBackendTest() {
    /**
     * Merchant callbacks in call order, each entry starting with the callback's name, so
     * seen.last() identifies the most recent outcome.
     */
    private val seen = mutableListOf<String>()
    private lateinit var screen: ComposeScreen

    /**
     * A non-null shopper sets onGetShopper to a lambda returning a Shopper with that id; null
     * passes null.
     */
    private fun build(shopper: String? = null) = StandInCheckout.build(backend, StandInCheckout.config(
        intent = TransactionIntentData(paypal = PayPalIntentType.Purchase),
        allowed = AllowedFundingTypes(wallets = WalletsConfig(paypal = PayPalWalletConfig(merchantId = "PP-MERCHANT"))),
    ).copy(onGetShopper = shopper?.let { id -> { Shopper(id = id) } }))

    private fun config() = PayPalComponentConfig(
        onSuccess = { seen += "success $it" }, onCancel = { seen += "cancel" },
        onError = { seen += "error $it" }, onSubmitError = { seen += "submitError $it" },
    )

    /** Shows [content] and returns the WebView the PayPal component placed in it, its page loaded. */
    private fun show(content: @Composable () -> Unit): WebView {
        screen = ComposeScreen.show(content)
        // Depth-first search: a WebView returns itself, a ViewGroup returns the first WebView
        // found among its children in order, and any other view gives null.
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var webView: WebView? = null
        // The WebView appears only once composition has run, so the wait both polls for it and
        // captures it.
        screen.waitFor("the PayPal WebView") { find(screen.activity.window.decorView).also { webView = it } != null }
        // The page-finished callback is fired directly so that the component reacts as it would to
        // a loaded page before lastEvaluatedJavascript is read.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://localhost/")
        screen.idle()
        return webView!!
    }

    /**
     * Fetches the object the component registered under the name "Android", the name that page
     * scripts call.
     */
    private fun bridge(webView: WebView) = shadowOf(webView).getJavascriptInterface("Android") as PayPalWebViewBridge

    /**
     * Each recorded body pairs the request line with its text; only transaction POSTs are parsed,
     * giving one JSONObject for each order sent.
     */
    private fun orderBodies() = backend.bodies.filter { it.first == "POST api/v1/transactions" }.map { JSONObject(it.second) }

    @Test
    fun paypalOrderIsApprovedCancelledOrRefused() {
        val checkout = build()
        val config = config()
        val component = checkout.createComponent<PayPalComponent>(ComponentType.PAYPAL, config)
        val webView = show { component.buildContent(Modifier) }

        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("setupPayPal"))
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The SDK script address must carry the client id, the transaction's GBP currency and the
        // capture intent that goes with a purchase.
        assertTrue(script, script.contains("https://www.paypal.com/sdk/js?client-id=client-1&components=buttons&currency=GBP&intent=capture"))
        assertTrue(script, script.contains("setupPayPal('{\"renderType\":\"standalone\""))

        val orderId = bridge(webView).createOrder("""{"paymentSource":"paypal"}""")!!
        assertTrue(orderId, orderId.startsWith("PAYPAL-ORDER-"))
        // The order body's amounts.transaction must equal 25.0, the amount this checkout carries.
        assertEquals(25.0, orderBodies().single().getJSONObject("amounts").getDouble("transaction"), 0.0)
        bridge(webView).onPayPalSuccess("""{"orderID":"$orderId"}""")
        // onSuccess receives a JSON string of transaction ids; removing the prefix from seen's
        // only entry recovers it.
        val ids = JSONObject(seen.single().removePrefix("success "))
        assertTrue(ids.toString(), ids.getString("systemTransactionId").startsWith("tx-") && ids.getString("merchantTransactionId") == "mtx-1")

        // A second order is opened before the cancel, so the cancel follows a live order and
        // orderBodies now holds two entries.
        bridge(webView).createOrder("{}")
        bridge(webView).onPayPalCancel()
        assertEquals("cancel", seen.last())

        // When the next request fails, createOrder returns an empty string and onError fires; the
        // refused POST is still recorded as the third order body.
        backend.failNext(1, 400)
        assertEquals("", bridge(webView).createOrder("{}"))
        assertTrue(seen.last(), seen.last().startsWith("error "))
        // The config is changed after the component exists, and the next createOrder picks up the
        // change: it reports through onSubmitError and posts nothing.
        config.payeeEmailAddress = "not-an-email"
        assertEquals("", bridge(webView).createOrder("{}"))
        assertTrue(seen.last(), seen.last().startsWith("submitError ") && "Invalid Payee Email Address format" in seen.last())
        // The three are the approved order, the cancelled order and the order the backend refused.
        assertEquals(3, orderBodies().size) // the invalid order is never sent
    }

    @Test
    fun consentIsCarriedIntoTheOrderAndThePreBuiltPairsToggleAndButton() {
        val checkout = build(shopper = "shopper-7")
        val consent = checkout.createComponent<PayPalConsentComponent>(ComponentType.PAYPAL_CONSENT)
        val component = checkout.createComponent<PayPalComponent>(ComponentType.PAYPAL, config().apply { consentComponent = consent })
        // Both components share one screen so the consent box and the PayPal WebView are live
        // together; show returns the PayPal component's WebView, the only one in this content.
        val webView = show { Column { consent.buildContent(Modifier); component.buildContent(Modifier) } }
        screen.waitFor("the consent box") { "Save my account for faster checkout" in screen.texts() }
        // The box is ticked before createOrder, and the order body must then carry vaultingConsent
        // true.
        screen.click("Save my account for faster checkout")
        bridge(webView).createOrder("{}")
        val paypal = orderBodies().single().getJSONObject("fundingData").getJSONObject("paypal")
        assertEquals(true, paypal.getBoolean("vaultingConsent"))

        // The shopper is now vaulted: the pre-built shows the toggle above a one-click PayPal button.
        val prebuilt = checkout.createComponent<PreBuiltPayPalComponent>(ComponentType.PREBUILT_PAYPAL, PreBuiltPayPalComponentConfig(
            paypalConfig = config(), toggleConfig = ToggleComponentConfig(label = "Pay another way")))
        // show replaces screen, so the texts and nodes read below come only from the pre-built
        // component.
        val prebuiltWebView = show { prebuilt.buildContent(Modifier) }
        screen.waitFor("the toggle") { "Pay another way" in screen.texts() }
        // With a shopper known, the setup script passes a user id token built for shopper-7.
        assertTrue(shadowOf(prebuiltWebView).lastEvaluatedJavascript.contains("\"userIdToken\": \"uid-shopper-7\""))
        // The switch is located by its semantics role and its click action is invoked directly,
        // instead of clicking by text.
        screen.nodes().single { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }.config[SemanticsActions.OnClick].action!!()
        // Flipping the toggle must make the setup run again with an empty userIdToken, the regular
        // button.
        screen.waitFor("the regular button") { shadowOf(prebuiltWebView).lastEvaluatedJavascript.contains("\"userIdToken\": \"\"") }
    }
}
