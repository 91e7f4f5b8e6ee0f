/*
 * Covers Paze, both the button flow and the standalone widgets. show registers a Custom Tabs
 * browser service, builds a USD checkout with a Paze wallet allowed, and renders a PAZE_BUTTON
 * whose callbacks write into seen. tapButton sends real touches to the button and returns the data
 * URI of the next activity the application started. redirect launches MerchantPazeRedirectActivity
 * with a link, checks that it forwards to ComponentActivity, and hands the forwarded intent to the
 * component through deliverPazeCheckoutResult. The second test builds a PazeButtonView from XML
 * attributes and a PazeMessage holding a link. The redirect registry and the tab launcher are
 * reset after each test.
 */
package com.melnetor.checkout.components.paze

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.LinkAnnotation
import androidx.test.core.app.ApplicationProvider
import com.melnetor.checkout.R
import com.melnetor.checkout.components.paze.button.config.PazeButtonColor
import com.melnetor.checkout.components.paze.button.config.PazeButtonLabel
import com.melnetor.checkout.components.paze.button.config.PazeButtonShape
import com.melnetor.checkout.components.paze.button.xml.PazeButtonView
import com.melnetor.checkout.components.paze.message.compose.PazeMessage
import com.melnetor.checkout.components.paze.payment.CustomTabLauncher
import com.melnetor.checkout.components.paze.payment.PazeRedirectActivity
import com.melnetor.checkout.components.paze.payment.PazeRedirectRegistry
import com.melnetor.checkout.components.paze.payment.deliverPazeCheckoutResult
import com.melnetor.checkout.components.paze.types.PazeAcceptedPaymentCardNetwork
import com.melnetor.checkout.components.paze.types.PazeCheckoutResultType
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.PazeWalletConfig
import com.melnetor.checkout.models.WalletsConfig
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The merchant's redirect activity: Paze's callback link lands here and is forwarded to the checkout screen. */
class MerchantPazeRedirectActivity : PazeRedirectActivity() {
    /**
     * The forwarded intent targets ComponentActivity, the class that redirect() checks for.
     */
    override fun getTargetActivity(): Class<out Activity> = ComponentActivity::class.java
}

/**
 * Paze as a shopper pays: the button creates a session and opens Paze's page in a Custom Tab (which Robolectric only
 * records); the test follows the page's link back into the merchant's redirect activity, as the browser would.
 */
@RunWith(RobolectricTestRunner::class)
class PazeCheckoutJobTest : StandInBackendTest() {
    private val seen = mutableListOf<String>()
    private lateinit var screen: ComposeScreen
    private lateinit var component: PazeButtonComponent

    @After
    fun tearDown() {
        // Both are process-wide objects reset after every test, so a registration or launcher
        // state from one test does not reach the next.
        PazeRedirectRegistry.resetForTest()
        CustomTabLauncher.resetForTest()
    }

    private fun show() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The service is registered with the Custom Tabs service action below, so a
        // package-manager query for Custom Tabs providers finds it.
        val browser = ComponentName("com.example.browser", "com.example.browser.TabService") // the phone's Custom Tabs browser
        shadowOf(app.packageManager).addServiceIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForService(browser, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        val base = StandInCheckout.config(allowed = AllowedFundingTypes(wallets = WalletsConfig(paze = PazeWalletConfig(clientId = "paze-client", merchantCategoryCode = "5411"))))
        // The currency is replaced with USD through copy, and the rest of the transaction data is
        // kept.
        val checkout = StandInCheckout.build(backend, base.copy(transactionData = base.transactionData.copy(currency = "USD")))
        component = checkout.createComponent(ComponentType.PAZE_BUTTON, PazeButtonComponentConfig().apply {
            // No emailAddress: PazeValidationUtils' patterns are hidden (emptied) in this tree, so any email is refused.
            acceptedPaymentCardNetworks = listOf(PazeAcceptedPaymentCardNetwork.MASTERCARD)
            onCheckoutIncomplete = { seen += "incomplete ${it.result}" }
            onPostAuthorisation = { seen += "authorised ${it.systemTransactionId}" }
            onError = { seen += "error ${it.message}" }
            onSubmitError = { seen += "submitError $it" }
        })
        screen = ComposeScreen.show { component.buildContent(Modifier) }
    }

    /** Taps the Paze button (its semantics carry no click action, so a real touch is sent) and returns the Custom Tab's URL. */
    private fun tapButton(): Uri {
        // Polling also stops when a callback fires, so the next assertion fails at once if setup
        // reported something instead of showing the button.
        screen.waitFor("the Paze button") { seen.isNotEmpty() || "Check out with Paze button" in screen.texts() }
        assertEquals(emptyList<String>(), seen)
        // The tap lands at the centre of the button's window bounds, with DOWN and UP 50 ms apart.
        val centre = screen.node("Check out with Paze button").boundsInWindow.center
        val root = screen.activity.window.decorView
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, centre.x, centre.y, 0))
        var tab: Intent? = null
        // nextStartedActivity removes the intent it returns, so each tap yields its own Custom Tab
        // intent.
        screen.waitFor("the Custom Tab") { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity?.also { tab = it } != null }
        return tab!!.data!!
    }

    /** The browser opens [link]; the merchant's redirect activity forwards it and the checkout screen hands it on. */
    private fun redirect(link: String) {
        // create() runs the redirect activity's onCreate, which starts the forwarded activity that
        // is read next.
        val redirect = Robolectric.buildActivity(MerchantPazeRedirectActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        val forwarded = shadowOf(redirect).nextStartedActivity
        assertEquals(ComponentActivity::class.java.name, forwarded.component!!.className)
        // The forwarded intent is passed to the component as the checkout screen would pass it,
        // and the wait ends at the first callback.
        forwarded.deliverPazeCheckoutResult(component)
        screen.waitFor("the checkout to end") { seen.isNotEmpty() }
    }

    @Test
    fun pazeCheckoutIsCompletedDecryptedAndAuthorisedOrCancelled() {
        show()
        // The page behind the Custom Tab address is fetched and its first href is followed, as a
        // browser click would.
        val page = URL(tapButton().toString()).readText()
        redirect(Regex("""href="([^"]+)"""").find(page)!!.groupValues[1])
        assertTrue(seen.toString(), seen.single().startsWith("authorised tx-"))
        // The session is created at the tap; completing it, decrypting the token and posting the
        // transaction follow the redirect, in that order.
        assertEquals(
            listOf("POST api/v1/paze/create-session", "POST api/v1/paze/complete-session", "POST api/v1/paze/decrypt-token", "POST api/v1/transactions"),
            backend.requests.filter { "paze" in it || "transactions" in it },
        )
        val card = JSONObject(backend.bodies.single { it.first == "POST api/v1/transactions" }.second).getJSONObject("fundingData").getJSONObject("card")
        // The transaction funds with the scheme token number of the card on the network the button
        // accepted.
        assertEquals("the accepted network's card", "5555555555554444", card.getString("schemeTokenNumber"))

        // Each pass clears seen, taps again and follows a cancel link, so a cancel after a
        // completed checkout and a cancel after a cancel both reach onCheckoutIncomplete with
        // INCOMPLETE.
        repeat(2) { // a second checkout cancelled in the same way is told too
            seen.clear()
            tapButton()
            redirect("pxpcheckout://paze?status=cancelled")
            assertEquals(listOf("incomplete ${PazeCheckoutResultType.INCOMPLETE}"), seen)
        }
    }

    @Test
    fun layoutWidgetAndMessageFollowTheirSettings() {
        // The attribute values are the lowercase names of enum constants, and each one must map to
        // its constant on the view.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pazeLabel, "donate_with")
            .addAttribute(R.attr.pazeColor, "midnight_black").addAttribute(R.attr.pazeShape, "pill").build()
        val button = PazeButtonView(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), com.google.android.material.R.style.Theme_MaterialComponents_Light), attrs)
        assertEquals(listOf(PazeButtonLabel.DONATE_WITH, PazeButtonColor.MIDNIGHT_BLACK, PazeButtonShape.PILL), listOf(button.label, button.color, button.shape))
        // The description follows the label: DONATE_WITH gives "Donate with", where the button
        // component's default showed "Check out with".
        assertEquals("Donate with Paze button", button.contentDescription)

        val links = mutableListOf<String>()
        // The image tag adds no text, and the anchor keeps its text, so the node reads "Pay in 4
        // with Paze".
        screen = ComposeScreen.show { PazeMessage("""<img src="paze.png">Pay in 4 with <a href="https://paze.example/terms">Paze</a>""", onLinkClick = { links += it }) }
        val text = screen.node("Pay in 4 with Paze").config[SemanticsProperties.Text].first()
        // The anchor becomes the one Url link annotation in the text; invoking its listener must
        // pass the link's address to onLinkClick.
        val link = text.getLinkAnnotations(0, text.length).single().item as LinkAnnotation.Url
        link.linkInteractionListener!!.onClick(link)
        assertEquals(listOf("https://paze.example/terms"), links)
    }
}
