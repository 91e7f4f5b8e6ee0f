/*
 * Drives ChallengeComponent.startAsyncWithDialog under Robolectric. start launches the call on the
 * main dispatcher and keeps its string outcome in a captured variable. The tests then inspect the
 * dialog and its WebView, fake page loads through the WebViewClient and advance the main looper's
 * clock. The outcome stays null while the challenge runs and becomes COMPLETED_EVENT_NAME or
 * TIMEOUT_EVENT_NAME, and the dialog is dismissed in both cases.
 */
package com.melnetor.checkout.components.threeds

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The 3-D Secure challenge dialog: it posts the CReq to the ACS and ends on the callback URL or on its time-out. */
@RunWith(RobolectricTestRunner::class)
class ChallengeComponentTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val acsUrl = "https://acs.example/challenge/auth-1"
    private val callbackUrl = "https://merchant.example/3ds/callback"

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    /** Starts a challenge and returns a reader of its outcome (null while it runs). */
    private fun start(timeoutSeconds: Int): () -> String? {
        var outcome: String? = null
        // Runs on the main dispatcher, which Robolectric drives through the paused main looper, so
        // nothing happens until the looper is idled.
        CoroutineScope(Dispatchers.Main).launch {
            // The CReq contains quotes so the first test can check that they are escaped as &quot;
            // in the generated form.
            outcome = ChallengeComponent.create(activity).startAsyncWithDialog(acsUrl, "creq-\"1\"", callbackUrl, timeoutSeconds)
        }
        // Runs queued main-thread work so the dialog is showing before start returns.
        shadowOf(Looper.getMainLooper()).idle()
        // Returns a reader lambda rather than a value, because outcome is only set later, when the
        // coroutine resumes.
        return { outcome }
    }

    @Test
    fun challengeCompletesWhenThePageReachesTheCallbackUrl() {
        val outcome = start(timeoutSeconds = 60)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val webView = findWebView(dialog.window!!.decorView)!!
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        // The form page is loaded with the ACS URL as its base URL; its form posts to that URL
        // with the CReq in a field named creq.
        assertEquals(acsUrl, page.baseUrl)
        assertTrue(page.data, page.data.contains("action=\"$acsUrl\"") && page.data.contains("name=\"creq\" value=\"creq-&quot;1&quot;\""))

        // The ACS page itself loading does not end the challenge; its form posting the CRes to the callback does.
        val client = shadowOf(webView).webViewClient
        // A page load at the ACS URL leaves the outcome null, while the callback URL with a query
        // string appended completes the challenge.
        client.onPageStarted(webView, acsUrl, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(outcome())
        client.onPageStarted(webView, "$callbackUrl?session=1", null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ChallengeComponent.COMPLETED_EVENT_NAME, outcome())
        assertTrue(shadowOf(dialog).hasBeenDismissed())
    }

    @Test
    fun challengeFailsWhenTheTimeOutPasses() {
        val outcome = start(timeoutSeconds = 5)
        val dialog = ShadowDialog.getLatestDialog()
        // With a 5 second time-out, 4 seconds of looper time leave the challenge running and 2
        // more seconds (6 in all) pass the time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(outcome())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ChallengeComponent.TIMEOUT_EVENT_NAME, outcome())
        assertTrue(shadowOf(dialog).hasBeenDismissed())
    }
}
