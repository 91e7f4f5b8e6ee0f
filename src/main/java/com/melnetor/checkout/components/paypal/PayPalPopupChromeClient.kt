/*
 * Builds a hidden popup WebView whenever the page asks to open a new window, returns it to the
 * requesting WebView through a WebViewTransport message, and clears it through the component when
 * the window closes. The popup starts transparent, and component methods reveal it once a page
 * commits or finishes loading. Each new PayPal page hides it again when it starts loading. URLs
 * the component allows load inside the popup, and all others go to an external opener. The
 * component holds the popup reference and its loading state, which are shared with these
 * callbacks.
 */
package com.melnetor.checkout.components.paypal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melnetor.checkout.components.paypal.utils.PayPalWebViewConfigurator

/**
 * WebChromeClient for PayPal popup windows.
 * Handles popup window creation and closing.
 */
internal class PayPalPopupChromeClient(
    private val component: PayPalComponent,
    private val appContext: Context
) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        PayPalDebugLogger.d(
            "webChrome.onCreateWindow",
            mapOf(
                "isDialog" to isDialog,
                "isUserGesture" to isUserGesture,
                "hasResultMsg" to (resultMsg != null)
            )
        )
        // Without a parent view or context no popup can be built, so false tells the WebView that
        // no window was created.
        val parent = view ?: return false
        return try {
            val popupWebView = WebView(parent.context ?: return false)
            // Kept invisible until showPopupWhenReady or revealPopupSurface makes it visible.
            popupWebView.alpha = 0f
            PayPalWebViewConfigurator.applySettings(popupWebView.settings, component.sdkConfig.environment)
            CookieManager.getInstance().setAcceptThirdPartyCookies(popupWebView, true)
            popupWebView.setBackgroundColor(Color.TRANSPARENT)
            popupWebView.webChromeClient = PayPalWebViewConfigurator.createWebChromeClient()
            popupWebView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    PayPalWebViewConfigurator.injectMediaCaptureBlockScript(view)
                    // A PayPal URL marks the popup as loading and hides it again, so the surface
                    // shows only after the component reveals it.
                    if (url != null && component.isPayPalUrl(url)) {
                        component.updatePopupLoadingState(url, true)
                        view?.alpha = 0f
                    }
                }

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    component.showPopupWhenReady(view, url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    PayPalWebViewConfigurator.injectMediaCaptureBlockScript(view)
                    component.showPopupWhenReady(view, url)
                    // Reveal the popup after load completes if it is still hidden.
                    if (view == component.popupWebView && view?.alpha == 0f) {
                        component.revealPopupSurface(view, url)
                    }
                }

                // Keeps allowed URLs in the popup and opens all others externally.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url?.toString() ?: return false
                    // Returning false lets the popup load the URL itself, and true means it was
                    // handled by opening it externally.
                    if (component.shouldAllowUrlInWebView(url)) return false
                    component.openExternalUrl(appContext, url)
                    return true
                }

                // String overload that older platform versions call; it applies the same
                // allow-or-open-externally rule.
                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url ?: return false
                    if (component.shouldAllowUrlInWebView(url)) return false
                    component.openExternalUrl(appContext, url)
                    return true
                }
            }
            // The component reference, loading state and checkout start are set before the
            // transport is checked, so they stay set even if the method then returns false.
            component.popupWebView = popupWebView
            component.updatePopupLoadingState(null, true)
            component.handleCheckoutStart()
            val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
            transport.webView = popupWebView
            // Delivers the new popup to the WebView that asked for the window.
            resultMsg.sendToTarget()
            true
        } catch (e: Exception) {
            // Any failure during setup reports that no window was created.
            false
        }
    }

    override fun onCloseWindow(window: WebView?) {
        component.clearPopupWebView()
    }

    /**
     * Returning true marks each message as handled, so the default console handling never receives
     * it.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Suppress all console messages
        return true
    }
}
