package com.melnetor.checkout.components.threeds

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.Environment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 3D Secure challenge component: shows the ACS challenge page in a dialog WebView.
 *
 * The challenge request (CReq) is posted as the "creq" field of a form to the ACS URL. The
 * challenge is complete when the page navigates to the callback URL, where the ACS posts its
 * challenge result (CRes). The result is one of the event names below, like FingerprintComponent.
 */
class ChallengeComponent(
    private val context: Context
) {
    companion object {
        fun create(context: Context): ChallengeComponent {
            return ChallengeComponent(context)
        }

        // Event names
        const val TIMEOUT_EVENT_NAME = "unity-3ds-challenge-timeout"
        const val COMPLETED_EVENT_NAME = "unity-3ds-challenge-completed"
        const val CANCELLED_EVENT_NAME = "unity-3ds-challenge-cancelled"

        // Default values
        const val DEFAULT_TIMEOUT_IN_SECONDS = 600
    }

    /**
     * Shows the challenge page in a full-screen dialog and waits for its outcome.
     *
     * @param acsUrl URL of the issuer's Access Control Server
     * @param cReq Challenge request, posted as the "creq" form field
     * @param callbackUrl URL the ACS posts the challenge result to; reaching it completes the
     * challenge. Without one, only the time-out or the user closing the dialog ends it.
     * @param timeout Time-out in seconds
     * @return COMPLETED_EVENT_NAME, TIMEOUT_EVENT_NAME (also for page errors) or
     * CANCELLED_EVENT_NAME when the user closes the dialog
     */
    @SuppressLint("SetJavaScriptEnabled")
    suspend fun startAsyncWithDialog(
        acsUrl: String,
        cReq: String,
        callbackUrl: String? = null,
        timeout: Int = DEFAULT_TIMEOUT_IN_SECONDS
    ): String = withContext(Dispatchers.Main) {

        // Replace ACS URL with actual network URL - uses shared utility
        val actualAcsUrl = ThreeDSUrlUtils.replaceAcsUrl(acsUrl)

        val deferred = CompletableDeferred<String>()
        var dialog: Dialog? = null
        var webView: WebView? = null

        // Only the first outcome counts; later ones leave the result unchanged.
        fun finish(result: String) {
            if (!deferred.isCompleted) {
                deferred.complete(result)
            }
        }

        // A blank callback URL never matches, so it cannot complete the challenge by accident.
        fun isCallbackUrl(url: String?): Boolean =
            !callbackUrl.isNullOrBlank() && url != null && url.startsWith(callbackUrl)

        val result = try {
            withTimeout(timeout * 1000L) {
                webView = WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    settings.apply {
                        // The ACS page needs JavaScript for its own form handling
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        setSupportMultipleWindows(false)
                        cacheMode = WebSettings.LOAD_NO_CACHE
                        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                        allowFileAccess = false
                        allowContentAccess = false
                        setGeolocationEnabled(false)
                        javaScriptCanOpenWindowsAutomatically = false
                    }

                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            // Reaching the callback URL ends the challenge; the callback page
                            // itself is not loaded.
                            if (request.isForMainFrame && isCallbackUrl(request.url.toString())) {
                                finish(COMPLETED_EVENT_NAME)
                                return true
                            }
                            return false
                        }

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            // The CRes is usually posted to the callback URL by a form, and POST
                            // navigations do not pass through shouldOverrideUrlLoading.
                            if (isCallbackUrl(url)) {
                                view?.stopLoading()
                                finish(COMPLETED_EVENT_NAME)
                                return
                            }
                            super.onPageStarted(view, url, favicon)
                        }

                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            super.onReceivedError(view, request, error)
                            // Only a failing challenge page ends the flow; a missing image or
                            // script of the page does not. The callback URL may not resolve at
                            // all, which still counts as reaching it.
                            if (request?.isForMainFrame == true) {
                                if (isCallbackUrl(request.url.toString())) {
                                    finish(COMPLETED_EVENT_NAME)
                                } else {
                                    finish(TIMEOUT_EVENT_NAME)
                                }
                            }
                        }

                        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                            // WebView crashed; end gracefully
                            finish(TIMEOUT_EVENT_NAME)
                            return true
                        }

                        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                            // Allow SSL errors only in TEST environment
                            if (DependencyProvider.environment == Environment.TEST) {
                                handler?.proceed()
                            } else {
                                handler?.cancel()
                                finish(TIMEOUT_EVENT_NAME)
                            }
                        }
                    }
                }

                dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar).apply {
                    setContentView(webView!!)
                    window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Back or an outside touch closes the dialog and ends the challenge
                    setOnCancelListener { finish(CANCELLED_EVENT_NAME) }
                    show()
                }

                // Auto-submitting form that posts the challenge request to the ACS
                val html = """
                    <html><body>
                    <form id="challengeForm" method="POST" action="${escapeHtml(actualAcsUrl)}">
                        <input type="hidden" name="creq" value="${escapeHtml(cReq)}"/>
                    </form>
                    <script>document.getElementById("challengeForm").submit();</script>
                    </body></html>
                """.trimIndent()

                webView!!.loadDataWithBaseURL(actualAcsUrl, html, "text/html", "UTF-8", null)

                // Wait for completion
                deferred.await()
            }
        } catch (_: TimeoutCancellationException) {
            TIMEOUT_EVENT_NAME
        } finally {
            // Clean up dialog and WebView
            try {
                dialog?.setOnCancelListener(null)
                dialog?.dismiss()
                webView?.stopLoading()
                webView?.destroy()
            } catch (_: Exception) {
                // Ignore cleanup errors
            }
        }

        result
    }

    // Escapes a value for use inside a double-quoted HTML attribute
    private fun escapeHtml(value: String?): String {
        return value.orEmpty()
            .replace("&", "&amp;")
            .replace("\"", "&quot;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
    }
}
