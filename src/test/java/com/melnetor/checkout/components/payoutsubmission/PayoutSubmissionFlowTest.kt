/*
 * Drives the PAYOUT_SUBMISSION button against the backend inherited from StandInBackendTest, using
 * a PayPal payout intent and a payout wallet set in paypalConfig. show builds the checkout and the
 * component and renders it. Each test then clicks "Withdraw with" and checks which merchant
 * callbacks ran and which transaction requests the backend recorded. Together the tests fix the
 * order of steps: onClick, then onPrePayoutSubmit, then the transaction POST, then onPostPayout or
 * onError. A refusal from onPrePayoutSubmit stops before any request, and proceedPayoutWithSdk set
 * to false stops right after onClick.
 */
package com.melnetor.checkout.components.payoutsubmission

import androidx.compose.ui.Modifier
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.PayPalPayOutWalletConfig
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The payout button as a merchant creates it, sending the payout to the configured PayPal wallet through the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PayoutSubmissionFlowTest : StandInBackendTest() {
    /**
     * proceed becomes proceedPayoutWithSdk; only the onClick-only test passes false.
     */
    private fun show(component: PayoutSubmissionComponentConfig, proceed: Boolean = true): ComposeScreen {
        val config = StandInCheckout.config(intent = TransactionIntentData(paypal = PayPalIntentType.Payout)).copy(
            paypalConfig = PaypalConfig(PayoutConfig(PayPalPayOutWalletConfig("ann.lee@example.com", "PAYER1"), proceedPayoutWithSdk = proceed)),
        )
        val button = StandInCheckout.build(backend, config).createComponent<PayoutSubmissionComponent>(ComponentType.PAYOUT_SUBMISSION, component)
        return ComposeScreen.show { button.buildContent(Modifier) }
    }

    @Test
    fun approvedPayoutIsSentToThePayerId() {
        var posted: PostPayoutResult? = null
        val screen = show(PayoutSubmissionComponentConfig(onPrePayoutSubmit = { PrePayoutSubmitResult(isApproved = true) }, onPostPayout = { posted = it }))

        screen.click("Withdraw with")
        // The payout completes after the click returns, so the test polls until onPostPayout has
        // stored a result rather than asserting at once.
        screen.waitFor("onPostPayout") { posted != null }

        assertEquals("mtx-1", posted!!.merchantTransactionId)
        assertTrue(posted!!.systemTransactionId.startsWith("tx"))
        // Filtering the recorded requests on "transactions" separates the payout call from other
        // backend traffic; exactly one POST must have been sent.
        assertEquals(listOf("POST api/v1/transactions"), backend.requests.filter { "transactions" in it })
    }

    @Test
    fun payoutRefusedByOnPrePayoutSubmitSendsNothing() {
        var asked = false
        var posted: PostPayoutResult? = null
        val screen = show(PayoutSubmissionComponentConfig(
            onPrePayoutSubmit = { asked = true; PrePayoutSubmitResult(isApproved = false) },
            onPostPayout = { posted = it },
        ))

        screen.click("Withdraw with")
        // The refusal is seen through the cancel message on screen, and onPostPayout must then
        // still be uncalled.
        screen.waitFor("the cancel message") { "Payout was cancelled" in screen.texts() }

        assertTrue(asked)
        assertEquals(null, posted)
        assertEquals(emptyList<String>(), backend.requests.filter { "transactions" in it })
    }

    @Test
    fun withoutProceedPayoutWithSdkOnlyOnClickRuns() {
        var clicked = false
        var asked = false
        val screen = show(PayoutSubmissionComponentConfig(
            onClick = { clicked = true },
            onPrePayoutSubmit = { asked = true; PrePayoutSubmitResult(isApproved = true) },
        ), proceed = false)

        screen.click("Withdraw with")
        // Idling lets any work started by the click run first, so the absence of onPrePayoutSubmit
        // and of a transaction request is checked only once nothing is pending.
        screen.idle()

        assertTrue(clicked)
        assertFalse(asked)
        assertEquals(emptyList<String>(), backend.requests.filter { "transactions" in it })
    }

    @Test
    fun payoutTheBackendRefusesReachesOnError() {
        val errors = mutableListOf<PayOutError>()
        var posted: PostPayoutResult? = null
        val screen = show(PayoutSubmissionComponentConfig(
            onPrePayoutSubmit = { backend.failNext(1, 400); PrePayoutSubmitResult(isApproved = true) },
            onPostPayout = { posted = it }, onError = { errors.add(it) },
        ))

        screen.click("Withdraw with")
        screen.waitFor("onError") { errors.isNotEmpty() }

        // The backend's 400 reaches onError as code SRV400 with the HTTP status kept, and no
        // onPostPayout follows.
        assertEquals("SRV400", errors.single().errorCode)
        assertEquals(400, errors.single().httpStatusCode)
        assertEquals(null, posted)
        // The errorReason given to onError must also be shown as text on screen.
        screen.waitFor("the error shown") { errors.single().errorReason in screen.texts() }
        assertEquals(listOf("POST api/v1/transactions"), backend.requests.filter { "transactions" in it })
    }
}
