package com.melnetor.checkout.components.paypalpayoutauthsubmission

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Full-screen dialog that shows the PayPal OAuth page at [startUrl] in a WebView.
 *
 * The callback is the `redirect_uri` that [startUrl] carries; when [startUrl] has none, any page
 * whose address carries a `code` parameter counts as the callback. When the WebView is sent to
 * the callback, the page is not loaded: its `code` parameter goes to [onCallbackCaptured], or,
 * without a code, its `error_description` (else `error`) goes to [onError]. A main-frame load
 * failure also goes to [onError]. Back press dismisses through [onDismissRequest]. Only the first
 * of these outcomes is reported.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun PayPalOAuthFullScreenDialog(
    startUrl: String,
    onDismissRequest: () -> Unit,
    onCallbackCaptured: (String) -> Unit,
    onError: (String) -> Unit
) {
    val currentOnCallbackCaptured by rememberUpdatedState(onCallbackCaptured)
    val currentOnError by rememberUpdatedState(onError)
    val callbackUri = remember(startUrl) { Uri.parse(startUrl).getQueryParameter("redirect_uri") }
    // Set once an outcome is reported, so a redirect seen by both callbacks below counts once.
    val reported = remember(startUrl) { booleanArrayOf(false) }

    fun handleCallback(url: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url)
        val isCallback = if (!callbackUri.isNullOrEmpty()) {
            url.startsWith(callbackUri)
        } else {
            uri.getQueryParameter("code") != null
        }
        if (!isCallback) return false
        if (!reported[0]) {
            reported[0] = true
            val code = uri.getQueryParameter("code")
            if (!code.isNullOrBlank()) {
                currentOnCallbackCaptured(code)
            } else {
                currentOnError(
                    uri.getQueryParameter("error_description")
                        ?: uri.getQueryParameter("error")
                        ?: "PayPal OAuth returned no authorization code"
                )
            }
        }
        return true
    }

    Dialog(
        onDismissRequest = {
            if (!reported[0]) {
                reported[0] = true
                onDismissRequest()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { viewContext ->
                WebView(viewContext).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean = handleCallback(request?.url?.toString())

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            // Redirects that did not pass shouldOverrideUrlLoading are caught here.
                            if (handleCallback(url)) {
                                view?.stopLoading()
                            } else {
                                super.onPageStarted(view, url, favicon)
                            }
                        }

                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            super.onReceivedError(view, request, error)
                            if (request?.isForMainFrame == true && !reported[0]) {
                                reported[0] = true
                                currentOnError(
                                    error?.description?.toString() ?: "PayPal OAuth page failed to load"
                                )
                            }
                        }
                    }
                    loadUrl(startUrl)
                }
            },
            onRelease = { webView -> webView.destroy() }
        )
    }
}
