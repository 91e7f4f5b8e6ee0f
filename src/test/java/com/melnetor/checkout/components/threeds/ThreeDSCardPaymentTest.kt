/*
 * Runs a NEW_CARD payment with 3-D Secure end to end against the backend from StandInBackendTest.
 * pay builds the component with every authentication hook recording its name in calls and each
 * submit error in errors. It then composes the component, fills the card fields and presses Pay
 * Now. The tests wait for postAuthorisation or an error, then check the hook order. They also
 * check that the single transaction body sent to the backend carries threeDSecureData and the
 * authentication id.
 */
package com.melnetor.checkout.components.threeds

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** New-card payments with 3-D Secure against the stand-in (frictionless, and a challenge on its ACS page). */
@RunWith(RobolectricTestRunner::class)
class ThreeDSCardPaymentTest : StandInBackendTest() {
    /**
     * Hook names in the order they fire during the test.
     */
    private val calls = mutableListOf<String>()
    private val errors = mutableListOf<BaseSdkException>()

    /** The NEW_CARD form with every authentication callback set, shown; pays [number] and returns the screen. */
    private fun pay(number: String): ComposeScreen {
        val newCard = StandInCheckout.build(backend).createComponent<NewCardComponent>(ComponentType.NEW_CARD, NewCardComponentConfig(submit = CardSubmitComponentConfig().apply {
            // Each pre hook records its name and returns the data the SDK goes on with;
            // preAuthentication supplies the challenge callback URL that the challenge test later
            // expects in the ACS answer.
            onPreInitiateAuthentication = { calls += "preInitiate"; PreInitiateIntegratedAuthenticationData() }
            onPostInitiateAuthentication = { calls += "postInitiate" }
            onPreAuthentication = { calls += "preAuthentication"; InitiateIntegratedAuthenticationData(merchantCountryNumericCode = "826", merchantLegalName = "Merchant One", challengeCallbackUrl = "https://merchant.example/3ds-done") }
            onPostAuthentication = { calls += "postAuthentication" }
            onPreAuthorisation = { calls += "preAuthorisation"; TransactionInitiationData() }
            onPostAuthorisation = { calls += "postAuthorisation" }
            onSubmitError = { errors += it }
        }))
        return ComposeScreen.show { newCard.buildContent(Modifier) }.apply {
            type("Card Number", number)
            type("Expiry Date", "1230")
            type("CVC", "123")
            click("Pay Now")
        }
    }

    /**
     * Body of the card transaction POST; single fails if none, or more than one, was sent.
     */
    private fun transaction() = backend.bodies.single { it.first == "POST api/v1/transactions" }.second

    private fun assertAuthenticatedAndPaid() {
        assertEquals(emptyList<BaseSdkException>(), errors)
        // preAuthorisation is left out of the strict order and checked on its own, so it only has
        // to come before postAuthorisation.
        assertEquals(listOf("preInitiate", "postInitiate", "preAuthentication", "postAuthentication", "postAuthorisation"), calls.filter { it != "preAuthorisation" })
        assertTrue(calls.toString(), calls.indexOf("preAuthorisation") in 0 until calls.indexOf("postAuthorisation"))
        // Takes the authentication id from index 5 of the browser-authentication PUT path split on
        // slashes; the transaction body must contain it.
        val id = backend.requests.first { it.startsWith("PUT ") && it.endsWith("/browser-authentication") }.split('/')[5]
        assertTrue(transaction(), transaction().contains("threeDSecureData") && transaction().contains(id))
    }

    @Test
    fun frictionlessAuthenticationThenPayment() {
        // 0065 is soft-declined without 3-D Secure data, so its approval shows the data was sent.
        val screen = pay("4000000000040065")
        // Waiting ends on either outcome, so a failure shows up in the assertions rather than as a
        // time-out.
        screen.waitFor("the payment") { "postAuthorisation" in calls || errors.isNotEmpty() }
        assertAuthenticatedAndPaid()
    }

    @Test
    fun challengeCompletesOnTheCallbackUrlThenPayment() {
        val screen = pay("4000000000001091")
        // For this card the SDK shows a dialog whose WebView loads the ACS form.
        screen.waitFor("the challenge page") { ShadowDialog.getLatestDialog()?.isShowing == true || errors.isNotEmpty() }
        val webView = findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val acsUrl = shadowOf(webView).lastLoadDataWithBaseURL.baseUrl
        // The ACS page must be served by the test backend under /acs/.
        assertTrue(acsUrl, acsUrl.startsWith("${backend.baseUrl}/acs/"))

        // The shopper presses Complete on the ACS page, whose answer posts the CRes to the callback URL.
        val page = (URL("$acsUrl/complete").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write("result=pass".toByteArray()) }
            inputStream.reader().readText()
        }
        // The returned page's form action must be the callback URL given in preAuthentication.
        val callback = Regex("action=\"([^\"]+)\"").find(page)!!.groupValues[1]
        assertEquals("https://merchant.example/3ds-done", callback)
        // Reporting that URL as starting to load is what ends the challenge inside the component.
        shadowOf(webView).webViewClient.onPageStarted(webView, callback, null)
        screen.waitFor("the payment") { "postAuthorisation" in calls || errors.isNotEmpty() }
        assertAuthenticatedAndPaid()
        // After the challenge the SDK must also have fetched the authentication by GET.
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("GET ") && it.contains("/authentications/") })
    }

    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }
}
