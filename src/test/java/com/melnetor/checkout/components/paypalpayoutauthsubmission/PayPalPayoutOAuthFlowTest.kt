/*
 * Drives the PAYPAL_PAYOUT_OAUTH_SUBMISSION button from its click to the payout. show builds one
 * or more buttons from a single config whose callbacks write into this class's fields. logIn
 * clicks the button and returns the WebView inside the newly opened dialog; redirect fires
 * onPageStarted with the SDK callback address and waits until the component's state stops loading.
 * After a code arrives, the backend sees a payout-userinfo request and then the transaction POST;
 * the payer id reaches onAccountVerified, onPrePayoutSubmit is answered by beforePayout, and the
 * result ends up in state.flowState. The shared coordinators are cleared after each test.
 */
package com.melnetor.checkout.components.paypalpayoutauthsubmission

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.PayoutConfig
import com.melnetor.checkout.models.PaypalConfig
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.models.payout.PayOutError
import com.melnetor.checkout.models.payout.PostPayoutResult
import com.melnetor.checkout.models.payout.PrePayoutSubmitResult
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * "Log in with PayPal" payouts as a merchant wires them: the button opens PayPal's login in a WebView dialog; PayPal's
 * redirect to the SDK callback (fired here on the WebView, which loads no pages under Robolectric) hands over the code.
 */
@RunWith(RobolectricTestRunner::class)
class PayPalPayoutOAuthFlowTest : StandInBackendTest() {
    private val errors = mutableListOf<PayOutError>()
    private var verified: String? = null
    private var cancelled = false
    private var posted: PostPayoutResult? = null
    /**
     * By default the payout is approved for whatever payer id onAccountVerified stored; tests
     * reassign this to refuse the payout or to fail its transaction request.
     */
    private var beforePayout: suspend () -> PrePayoutSubmitResult? = { PrePayoutSubmitResult(isApproved = true, payerId = verified) }
    private lateinit var component: PayPalPayoutOAuthSubmissionComponent
    private lateinit var screen: ComposeScreen

    @After
    fun tearDown() {
        // Called on the class rather than on an instance, so the coordinators outlive any single
        // component and are cleared after every test.
        PayPalPayoutOAuthSubmissionComponent.clearSharedCoordinators()
    }

    /** Shows [buttons] buttons made from one config; [component] is the last. */
    private fun show(buttons: Int = 1) {
        val config = StandInCheckout.config(intent = TransactionIntentData(paypal = PayPalIntentType.Payout))
            .copy(paypalConfig = PaypalConfig(PayoutConfig(proceedPayoutWithSdk = true)))
        val checkout = StandInCheckout.build(backend, config)
        val buttonConfig = PayPalPayoutOAuthSubmissionComponentConfig(
            onCancel = { cancelled = true }, onAccountVerified = { verified = it }, onPrePayoutSubmit = { beforePayout() },
            onPostPayout = { posted = it }, onError = { errors.add(it) },
        )
        // Every button comes from the same buttonConfig; component keeps only the last, whose
        // state the tests assert on.
        val all = List(buttons) { checkout.createComponent<PayPalPayoutOAuthSubmissionComponent>(ComponentType.PAYPAL_PAYOUT_OAUTH_SUBMISSION, buttonConfig) }
        component = all.last()
        screen = ComposeScreen.show { Column { all.forEach { it.buildContent(Modifier) } } }
    }

    /**
     * Polls until done returns a non-null value and returns that value, so the wait and its result
     * come from the same call.
     */
    private fun <T : Any> until(what: String, done: () -> T?): T {
        var found: T? = null
        screen.waitFor(what) { done().also { found = it } != null }
        return found!!
    }

    /** Clicks the button and returns the dialog's WebView once it shows PayPal's login. */
    private fun logIn(): WebView {
        // The dialog present before the click is remembered so that one left open by an earlier
        // login is not taken for the new one.
        val before = ShadowDialog.getLatestDialog()
        until("the button") { screen.texts().takeIf { "Login with" in it } }
        screen.click("Login with")
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Comparing by reference against before picks only a dialog opened after this click; its
        // decor view is then searched depth-first for the WebView.
        return until("the OAuth dialog") { ShadowDialog.getLatestDialog()?.takeIf { it !== before }?.window?.decorView?.let(::find) }
    }

    /** PayPal sends the WebView to the SDK callback with [query]; waits for the flow to settle. */
    private fun redirect(webView: WebView, query: String) {
        // Only the page-start callback is fired, and the flow must react to the callback address
        // and its query alone.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://sdk-callback.melnetor.com/android-app?$query", null)
        // Both success and error end with isLoading false, so every outcome is waited for the same
        // way.
        until("the flow to end") { component.state.value.takeIf { !it.isLoading } }
    }

    private fun transactions() = backend.requests.filter { "transactions" in it }

    @Test
    fun verifiedAccountIsPaidOut() {
        show()
        val webView = logIn()
        val url = shadowOf(webView).lastLoadedUrl
        // The login page is PayPal's sandbox connect page, with the checkout's client id and the
        // authorization-code response type.
        assertTrue(url, url.startsWith("https://www.sandbox.paypal.com/connect?") && "client_id=client-1" in url && "response_type=code" in url)
        assertEquals("https://sdk-callback.melnetor.com/android-app", Uri.parse(url).getQueryParameter("redirect_uri"))

        redirect(webView, "code=auth-code-1")

        assertTrue(verified.toString(), verified!!.startsWith("payer-"))
        assertEquals(PayPalOAuthFlowState.PAYOUT_COMPLETED, component.state.value.flowState)
        assertEquals(posted!!.systemTransactionId, component.state.value.transactionId)
        // The payer-info request comes first and the transaction second, with nothing else under
        // those paths.
        assertEquals(listOf("POST api/v1/paypal/payout-userinfo", "POST api/v1/transactions"), backend.requests.filter { "paypal" in it || "transactions" in it })
    }

    @Test
    fun oauthAndPayoutFailuresAreToldApart() {
        show()
        val webView = logIn()
        // The next request, the payer-info call made after the redirect, fails, so the flow ends
        // in OAUTH_ERROR before any payout is tried.
        backend.failNext(1, 400)
        redirect(webView, "code=auth-code-1")
        assertEquals(backend.requests.toString(), PayPalOAuthFlowState.OAUTH_ERROR, component.state.value.flowState)
        assertTrue(component.state.value.errorMessage!!, component.state.value.errorMessage!!.startsWith("PayPal OAuth authorization could not be processed"))
        until("the error shown") { screen.texts().takeIf { component.state.value.errorMessage in it } }

        // Each retry opens a fresh dialog through logIn; an error query from the page ends in
        // OAUTH_ERROR, and the page's own error text appears in the message.
        redirect(logIn(), "error=access_denied")
        assertEquals(PayPalOAuthFlowState.OAUTH_ERROR, component.state.value.flowState)
        assertEquals("PayPal OAuth page error: access_denied", component.state.value.errorMessage)

        // The failure is now armed inside onPrePayoutSubmit, so it hits the transaction POST and
        // the flow ends in PAYOUT_ERROR, not OAUTH_ERROR.
        beforePayout = { backend.failNext(1, 400); PrePayoutSubmitResult(isApproved = true, payerId = verified) }
        redirect(logIn(), "code=auth-code-2")
        assertEquals(PayPalOAuthFlowState.PAYOUT_ERROR, component.state.value.flowState)
        assertTrue(component.state.value.errorMessage!!, component.state.value.errorMessage!!.startsWith("PayPal payout submission failed"))

        // onError fires in the same order: the failed payer-info call, the page error as OA01,
        // then the failed transaction.
        assertEquals(listOf("SRV400", "OA01", "SRV400"), errors.map { it.errorCode })
        assertEquals(400, errors.last().httpStatusCode)
        assertEquals(null, posted)
    }

    @Test
    fun payoutRefusedByOnPrePayoutSubmitSendsNoTransaction() {
        beforePayout = { PrePayoutSubmitResult(isApproved = false) }
        show()
        redirect(logIn(), "code=auth-code-1")

        // A refusal from onPrePayoutSubmit is reported as a PAYOUT_ERROR carrying the cancel
        // message, with no transaction sent.
        assertEquals(PayPalOAuthFlowState.PAYOUT_ERROR, component.state.value.flowState)
        assertEquals("Payout was cancelled", component.state.value.errorMessage)
        assertEquals(emptyList<String>(), transactions())
        assertEquals(null, posted)
    }

    @Test
    fun aSecondButtonWithTheSameConfigFollowsItsOwnFlow() {
        show(buttons = 2)
        logIn() // the first button, whose login stays open
        // The second login and redirect run while the first dialog is still open, and the last
        // button must still reach PAYOUT_COMPLETED.
        redirect(logIn(), "code=auth-code-1")
        assertEquals(PayPalOAuthFlowState.PAYOUT_COMPLETED, component.state.value.flowState)
    }

    @Test
    fun cancellingTheDialogEndsWithOnCancel() {
        show()
        logIn()
        val dialog = ShadowDialog.getLatestDialog()
        // Back on the dialog dismisses it as a shopper would; the deprecation warning on
        // onBackPressed is suppressed.
        @Suppress("DEPRECATION") dialog.onBackPressed()
        until("onCancel") { cancelled.takeIf { it } }
        screen.idle()

        assertFalse(dialog.isShowing)
        assertEquals(PayPalOAuthFlowState.OAUTH_CANCEL, component.state.value.flowState)
        // After a cancel the button is enabled again, so the shopper can start over.
        assertTrue(component.calculateButtonEnabled())
        assertEquals(listOf(null, null), listOf(verified, posted))
        assertEquals(emptyList<PayOutError>(), errors)
        // A cancelled login sends no PayPal or transaction request.
        assertEquals(emptyList<String>(), backend.requests.filter { "paypal" in it || "transactions" in it })
    }
}
