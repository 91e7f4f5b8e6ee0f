/*
 * Checks how PazeRedirectDispatcher.parseCallbackUri turns a callback link into a
 * PazeCheckoutResult, and how forwardToTarget passes the link on in an Intent that
 * PazeCheckoutResult.fromIntent reads back. It also checks that the session page served by
 * StandInCheckoutBackend links to a result that parses as a success. Success links carry the
 * response JSON in the fragment's response parameter, whether it is plain, doubly encoded or the
 * middle of three segments. Other statuses and links map to Canceled or to CheckoutError values.
 * The tests touch shared state in PazeRedirectRegistry and StandInCheckout, which tearDown clears
 * after each test.
 */
package com.melnetor.checkout.components.paze.payment

import android.app.Activity
import android.net.Uri
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.services.models.paze.PazeCreateSessionData
import com.melnetor.checkout.services.models.paze.PazeCreateSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseSuccess
import com.melnetor.checkout.services.models.paze.PazeCreateSessionTransactionValue
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.support.StandInCheckout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInCheckoutBackend
import java.net.URL
import java.util.Base64

/** The Paze Custom Tab's callback link, read into a checkout result and handed on to the host activity. */
@RunWith(RobolectricTestRunner::class)
class PazeRedirectParsingTest {
    /**
     * Response JSON with a masked card and an authorization block; the assertions below read
     * panLastFour, paymentCardNetwork, sessionId and intentId from it.
     */
    private val payload = """{"maskedCard":{"panLastFour":"4242","paymentCardDescriptor":"Visa","paymentCardNetwork":"VISA",""" +
        """"paymentCardType":"CREDIT","paymentCardBrand":"Visa","digitalCardData":{"artUri":"a","artHeight":1,"artWidth":2}},""" +
        """"authorization":{"sessionId":"s-1","intentId":"intent-1"}}"""
    /**
     * URL-safe Base64 without padding, the form placed after response= in the callback fragment.
     */
    private val encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray())

    /**
     * Every link here is parsed with pxpcheckout as the expected scheme; the last link in the
     * second test shows that another scheme gives INVALID_STATUS.
     */
    private fun parse(uri: String) = PazeRedirectDispatcher.parseCallbackUri(Uri.parse(uri), "pxpcheckout")

    @After
    fun tearDown() {
        // Runs after each test so registry and checkout state do not carry into the next test.
        PazeRedirectRegistry.resetForTest()
        StandInCheckout.reset()
    }

    @Test
    fun successCarriesTheDecodedResponse() {
        // Encodes the already encoded payload a second time, so the parser must accept a response
        // that decodes to another Base64 string.
        val nested = Base64.getUrlEncoder().withoutPadding().encodeToString(encoded.toByteArray())
        // Puts the encoded payload as the middle of three dot-separated segments; only the middle
        // segment's content is asserted on.
        val jws = "e30.$encoded.sig"
        // All three forms must yield the same Success.
        for (response in listOf(encoded, nested, jws)) {
            val result = parse("pxpcheckout://paze?status=SUCCESS#response=$response") as PazeCheckoutResult.Success
            // transactionId comes from authorization.intentId, and reviewData.sessionId from
            // authorization.sessionId.
            assertEquals("intent-1", result.transactionId)
            assertEquals("4242", result.maskedCard!!.panLastFour)
            assertEquals("s-1", result.reviewData!!.sessionId)
            assertEquals("VISA", result.reviewData!!.maskedCard.paymentCardNetwork)
            // On this path authCode holds the same value as completeResponse.
            assertEquals(result.completeResponse, result.authCode)
        }
        // A link with no response fragment but a code parameter still succeeds, with an empty
        // transaction id and the code as authCode; here the status is lower case and the host is
        // callback rather than paze.
        assertEquals(PazeCheckoutResult.Success("", authCode = "c-9"), parse("pxpcheckout://callback?status=success&code=c-9"))
    }

    @Test
    fun otherStatusesAndLinksMapToTheirResults() {
        // The lists pair up by position: cancelled, canceled and incomplete all give Canceled;
        // failed gives CHECKOUT_FAILED; an unknown status gives INVALID_STATUS; no status gives
        // MISSING_STATUS; success with no response, or with the response in the eighth link, gives
        // MISSING_RESPONSE; another scheme gives INVALID_STATUS.
        assertEquals(
            listOf(
                PazeCheckoutResult.Canceled, PazeCheckoutResult.Canceled, PazeCheckoutResult.Canceled,
                PazeCheckoutResult.Error(CheckoutError.CHECKOUT_FAILED),
                PazeCheckoutResult.Error(CheckoutError.INVALID_STATUS),
                PazeCheckoutResult.Error(CheckoutError.MISSING_STATUS),
                PazeCheckoutResult.Error(CheckoutError.MISSING_RESPONSE),
                PazeCheckoutResult.Error(CheckoutError.MISSING_RESPONSE),
                PazeCheckoutResult.Error(CheckoutError.INVALID_STATUS),
            ),
            listOf(
                "pxpcheckout://paze?status=cancelled", "pxpcheckout://paze?status=canceled", "pxpcheckout://paze?status=incomplete",
                "pxpcheckout://paze?status=failed", "pxpcheckout://paze?status=pending", "pxpcheckout://paze?code=c-1",
                "pxpcheckout://paze?status=success", "pxpcheckout://paze?status=success#response=bm90LWpzb24",
                "otherapp://paze?status=success&code=c-1",
            ).map(::parse),
        )
    }

    @Test
    fun forwardedResultIsReadBackByTheHostActivity() {
        // A bare Activity serves as the source; Robolectric records the activities it starts
        // instead of launching them.
        val source = Robolectric.buildActivity(Activity::class.java).create().get()
        for (link in listOf("pxpcheckout://paze?status=success#response=$encoded", "pxpcheckout://paze?status=failed", "pxpcheckout://paze?status=canceled")) {
            // Forwards each link to the Activity class; the started Intent is then taken from the
            // shadow.
            PazeRedirectDispatcher.forwardToTarget(source, Activity::class.java, "pxpcheckout", Uri.parse(link))
            val forwarded = shadowOf(source).nextStartedActivity
            // The result read from the Intent must equal direct parsing, and the Intent's data
            // must be the untouched link.
            assertEquals(parse(link), PazeCheckoutResult.fromIntent(forwarded))
            assertEquals(link, forwarded.dataString)
        }
    }

    @Test
    fun standInCheckoutPageSendsALinkThatParsesToSuccess() = runBlocking {
        // Starts a local HTTP backend; it is closed in finally so a failed assertion does not
        // leave it running.
        val backend = StandInCheckoutBackend().start()
        try {
            // Builds the SDK against that backend, so DependencyProvider hands out services
            // pointed at it.
            StandInCheckout.build(backend)
            val session = DependencyProvider.provideUnityService().createPazeSession(PazeCreateSessionRequest(PazeCreateSessionData(
                sessionId = "paze-s-1", emailAddress = "ann@example.com", callbackURLScheme = "pxpcheckout", actionCode = "START_FLOW",
                intent = "REVIEW_AND_PAY", transactionValue = PazeCreateSessionTransactionValue("USD", "25"),
                shippingPreference = "NONE", billingPreference = "ALL", clientName = "Shop",
            )))
            // Fetches the checkout page whose URL the session response returned.
            val page = URL(((session as NetworkResult.Success).data as PazeCreateSessionResponseSuccess).pazeCheckoutUrl).readText()
            // Takes the first href attribute on the page, which is the link the page would send
            // back.
            val link = Regex("""href="([^"]+)"""").find(page)!!.groupValues[1]
            val result = parse(link) as PazeCheckoutResult.Success
            // The session id sent in the request comes back in the parsed reviewData.
            assertEquals("paze-s-1", result.reviewData!!.sessionId)
        } finally {
            backend.close()
        }
    }
}
