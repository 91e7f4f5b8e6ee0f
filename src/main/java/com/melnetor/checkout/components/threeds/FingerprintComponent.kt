/*
 * Runs the 3-D Secure method step in a WebView that is never shown. startAsync switches to the
 * main thread and builds an inline HTML page whose script POSTs the method data to the fingerprint
 * URL. It then suspends on one CompletableDeferred. That deferred is completed by the first of
 * several signals: JavaScript bridge calls, navigation to the callback URL, load, SSL or renderer
 * failures. If none arrives in time, the coroutine timeout ends the wait. The caller always gets
 * one of the event-name constants back. The composable separately hosts a one-pixel hidden WebView
 * and destroys it when it leaves composition.
 */
package com.melnetor.checkout.components.threeds

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.Environment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.UUID

/**
 * 3D Secure fingerprint component for collecting device information
 */
class FingerprintComponent(
    private val context: Context
) {
    /**
     * Factory that does nothing beyond calling the constructor with the same context.
     */
    companion object {
        fun create(context: Context): FingerprintComponent {
            return FingerprintComponent(context)
        }
        
        // Event names
        const val CALLBACK_URL_EMPTY_EVENT_NAME = "unity-3ds-fingerprint-callback-url-empty"
        /**
         * startAsync returns this name for expiry of the timeout. It also returns it for page load
         * errors, refused SSL errors and a lost render process, so it means "did not finish"
         * rather than strictly "timed out".
         */
        const val TIMEOUT_EVENT_NAME = "unity-3ds-fingerprint-timeout"
        /**
         * Returned whenever a bridge call or a navigation to the callback URL finishes the process
         * first.
         */
        const val COMPLETED_EVENT_NAME = "unity-3ds-fingerprint-completed"
        
        // Default values
        const val DEFAULT_TIMEOUT_IN_SECONDS = 10
        /**
         * Used as pixels in FrameLayout params, while the composable sizes its view with a
         * separate 1.dp modifier.
         */
        const val HIDDEN_WEBVIEW_SIZE_PX = 1
    }

    /**
     * Starts the fingerprint process asynchronously
     */
    @SuppressLint("SetJavaScriptEnabled")
    suspend fun startAsync(
        threeDSecureFingerprintUrl: String?,
        threeDSMethodData: String?,
        threeDSServerTransID: String?,
        callbackUrl: String?,
        timeout: Int = DEFAULT_TIMEOUT_IN_SECONDS
    ): String = withContext(Dispatchers.Main) {
        
        // Check if fingerprint URL is empty
        if (threeDSecureFingerprintUrl.isNullOrBlank()) {
            // Only the fingerprint URL is checked here. A null or blank value returns at once,
            // before any WebView is created. A null callbackUrl is not rejected and is later
            // written into the form as an empty field.
            return@withContext CALLBACK_URL_EMPTY_EVENT_NAME
        }
        
        // Replace fingerprint URL with actual network URL - uses shared utility
        val actualFingerprintUrl = ThreeDSUrlUtils.replaceFingerprintUrl(threeDSecureFingerprintUrl)
        
        // Stays null unless await returns; the final elvis maps that case to the timeout event.
        var result: String? = null
        // Shared by the bridge object and every WebViewClient callback. Only the first completion
        // counts. The isCompleted checks keep later signals from changing the result.
        val deferred = CompletableDeferred<String>()
        
        try {
            // Seconds become milliseconds as a Long, e.g. the default 10 gives 10000. A zero or
            // negative timeout makes withTimeout throw immediately, so the call returns the
            // timeout event without waiting.
            withTimeout(timeout * 1000L) {
                // Created inside withContext(Dispatchers.Main), because WebView construction and
                // calls must happen on the UI thread.
                val webView = WebView(context).apply {
                    // Make WebView invisible and minimal size
                    id = "unity-3ds-fingerprint-${UUID.randomUUID()}".hashCode()
                    layoutParams = FrameLayout.LayoutParams(
                        HIDDEN_WEBVIEW_SIZE_PX, 
                        HIDDEN_WEBVIEW_SIZE_PX
                    )
                    visibility = View.GONE
                    
                    settings.apply {
                        // Enable JavaScript for 3DS functionality
                        javaScriptEnabled = true
                        
                        domStorageEnabled = true
                        // databaseEnabled is only touched below API 30.
                        if (android.os.Build.VERSION.SDK_INT < 30) {
                            databaseEnabled = true // Deprecated in API 30+
                        }
                        setSupportMultipleWindows(false)
                        // With no cache, every run fetches the fingerprint page from the network.
                        cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE
                        
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            // Safe Browsing checks are switched off where the setting exists (API
                            // 26 and up).
                            safeBrowsingEnabled = false
                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            // An https page may not load http subresources in this WebView.
                            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                        }
                        
                        setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH)
                        
                        // Disable unnecessary features
                        allowFileAccess = false
                        allowContentAccess = false
                        if (android.os.Build.VERSION.SDK_INT < 30) {
                            allowFileAccessFromFileURLs = false
                            allowUniversalAccessFromFileURLs = false
                        }
                        setGeolocationEnabled(false)
                        javaScriptCanOpenWindowsAutomatically = false
                        // Images are neither loaded nor fetched. Other network loads stay allowed,
                        // which the form POST needs.
                        loadsImagesAutomatically = false
                        blockNetworkImage = true
                        blockNetworkLoads = false
                    }
                    
                    // Add JavaScript interface for communication
                    addJavascriptInterface(object {
                        // WebView calls bridge methods on its own background thread, not the main
                        // thread. CompletableDeferred.complete may be called from any thread.
                        @JavascriptInterface
                        fun fingerprintComplete() {
                            if (!deferred.isCompleted) {
                                deferred.complete(COMPLETED_EVENT_NAME)
                            }
                        }
                        
                        @JavascriptInterface
                        fun formSubmitted() {
                            // Completes two seconds after the script reports the submit. The
                            // posted task runs even if another signal already won, and the
                            // isCompleted check makes it a no-op then.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (!deferred.isCompleted) {
                                    deferred.complete(COMPLETED_EVENT_NAME)
                                }
                            }, 2000)
                        }
                    }, "AndroidInterface")
                    
                    // Decides completion from navigation and failure events of the page.
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest
                        ): Boolean {
                            // Any exception while matching lets the load continue instead of
                            // ending the process.
                            val url = request.url.toString()
                            return try {
                                // Check if URL matches notification URL
                                if (url == callbackUrl) {
                                    if (!deferred.isCompleted) {
                                        deferred.complete(COMPLETED_EVENT_NAME)
                                    }
                                    true // Consume the request
                                } else if (!callbackUrl.isNullOrEmpty() && url.startsWith(callbackUrl)) {
                                    // Additional check for partial matches
                                    if (!deferred.isCompleted) {
                                        deferred.complete(COMPLETED_EVENT_NAME)
                                    }
                                    true // Consume the request
                                } else {
                                    false // Allow the request
                                }
                            } catch (e: Exception) {
                                false // Allow the request if there's an error
                            }
                        }
                        
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                        }
                        
                        // Acts only below API 23, while the overload below acts only from API 23.
                        // So on any device just one of them reports a failure as the timeout
                        // event.
                        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                            // Legacy error handler for backward compatibility
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                super.onReceivedError(view, errorCode, description, failingUrl)
                                if (!deferred.isCompleted) {
                                    deferred.complete(TIMEOUT_EVENT_NAME)
                                }
                            }
                        }

                        // On API 23 and up this callback fires for subresources as well as the
                        // main page. So any failed resource ends the process with the timeout
                        // event.
                        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                super.onReceivedError(view, request, error)
                                // On WebView error, emit timeout
                                if (!deferred.isCompleted) {
                                    deferred.complete(TIMEOUT_EVENT_NAME)
                                }
                            }
                        }

                        // Returning true tells WebView the app handled the renderer loss, so the
                        // app process is not killed. The WebView is unusable afterwards and is
                        // destroyed in the finally below.
                        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                            // WebView crashed; end gracefully
                            if (!deferred.isCompleted) {
                                deferred.complete(TIMEOUT_EVENT_NAME)
                            }
                            return true
                        }

                        // The environment is read on each SSL error. TEST proceeds past the error.
                        // Any other environment cancels the load and finishes with the timeout
                        // event.
                        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                            // Allow SSL errors only in TEST environment
                            val env = DependencyProvider.environment
                            if (env == Environment.TEST) {
                                handler?.proceed()
                            } else {
                                handler?.cancel()
                                if (!deferred.isCompleted) {
                                    deferred.complete(TIMEOUT_EVENT_NAME)
                                }
                            }
                        }
                    }
                }
                
                // Create HTML form with auto-submit JavaScript
                val html = """
                    <script>
                        document.addEventListener("DOMContentLoaded", function () {
                            var form = document.createElement("form");
                            form.method = "POST";
                            form.action = "${escapeJs(actualFingerprintUrl)}";
                            form.appendChild(createInput("threeDSMethodNotificationURL", "${escapeJs(callbackUrl)}"));
                            form.appendChild(createInput("threeDSMethodData", "${escapeJs(threeDSMethodData)}"));
                            form.appendChild(createInput("threeDSServerTransID", "${escapeJs(threeDSServerTransID)}"));
                            document.body.appendChild(form);
                            form.submit();
                            document.body.removeChild(form);
                            
                            if (typeof AndroidInterface !== 'undefined') {
                                AndroidInterface.formSubmitted();
                            }
                            
                            setTimeout(function() {
                                if (typeof AndroidInterface !== 'undefined') {
                                    AndroidInterface.fingerprintComplete();
                                } else {
                                    window.location.href = "${escapeJs(callbackUrl)}";
                                }
                            }, 5000);
                            
                            setTimeout(function() {
                                if (document.readyState === 'complete') {
                                    if (typeof AndroidInterface !== 'undefined') {
                                        AndroidInterface.fingerprintComplete();
                                    }
                                }
                            }, 2000);
                        });
                        function createInput(name, value) {
                            var result = document.createElement("input");
                            result.name = name;
                            result.value = value;
                            return result;
                        }
                    </script>
                """.trimIndent()
                
                webView.loadDataWithBaseURL(
                    actualFingerprintUrl,
                    html,
                    "text/html",
                    "UTF-8",
                    null
                )
                
                // Wait for completion
                try {
                    // Suspends until a signal completes the deferred. If the timeout fires first,
                    // this is cancelled and the finally still runs.
                    result = deferred.await()
                } finally {
                    // Clean up WebView
                    try {
                        // Runs on the main thread, because the whole block runs under
                        // Dispatchers.Main. Each path, success, failure or timeout, destroys the
                        // WebView.
                        webView.destroy()
                    } catch (_: Exception) {
                        // Ignore cleanup errors
                    }
                }
            }
        } catch (_: TimeoutCancellationException) {
            // Only timeout cancellation is caught here. Other exceptions from the block reach the
            // caller.
            result = TIMEOUT_EVENT_NAME
        }
        
        result ?: TIMEOUT_EVENT_NAME
    }

    // Escapes a value for use inside a double-quoted JavaScript string in an inline script
    private fun escapeJs(value: String?): String {
        // A null value is written as an empty string, so a missing value is posted as an empty
        // field.
        return (value ?: "")
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("<", "\\u003C")
    }

    /**
     * Compose component for hidden WebView fingerprinting
     */
    @Composable
    fun HiddenFingerprintWebView(
        threeDSecureFingerprintUrl: String?,
        threeDSMethodData: String?,
        threeDSServerTransID: String?,
        callbackUrl: String?,
        timeout: Int = DEFAULT_TIMEOUT_IN_SECONDS,
        onResult: (String) -> Unit
    ) {
        val context = LocalContext.current
        // remember keeps one WebView across recompositions, created on the first composition of
        // this call site.
        val webView = remember {
            WebView(context).apply {
                visibility = View.GONE
                layoutParams = FrameLayout.LayoutParams(
                    HIDDEN_WEBVIEW_SIZE_PX,
                    HIDDEN_WEBVIEW_SIZE_PX
                )
            }
        }
        
        // Keyed on the remembered instance, so destroy runs once when the composable leaves
        // composition.
        DisposableEffect(webView) {
            onDispose {
                webView.destroy()
            }
        }
        
        // The factory hands back the remembered view rather than building a new one, so the view
        // destroyed on dispose is the same view that was shown.
        AndroidView(
            factory = { webView },
            modifier = Modifier.size(1.dp)
        )
    }
}
