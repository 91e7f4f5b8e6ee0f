/*
 * Sets up a WebView for the PayPal flow. applySettings sets WebSettings based on the environment.
 * createWebChromeClient wraps a delegate client, and injectMediaCaptureBlockScript runs a script
 * in the page. The client refuses every permission and geolocation request but passes console
 * messages and window open and close calls to the delegate. The script makes camera and microphone
 * calls fail and report no devices.
 */
package com.melnetor.checkout.components.paypal.utils

import android.annotation.SuppressLint
import android.os.Build
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.melnetor.checkout.models.Environment

object PayPalWebViewConfigurator {
    /**
     * Callers that pass no delegate get a plain WebChromeClient's default handling for the
     * forwarded callbacks.
     */
    internal fun createWebChromeClient(
        delegate: WebChromeClient = WebChromeClient()
    ): WebChromeClient {
        return object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                // A null request is ignored, and any other request is refused.
                request?.deny()
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // Passing false for both allow and retain refuses the prompt without keeping that
                // choice.
                callback?.invoke(origin, false, false)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean = delegate.onConsoleMessage(consoleMessage)

            /**
             * applySettings turns on multiple windows, so pop-up requests reach this method, and
             * the delegate decides whether to open them.
             */
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean = delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

            override fun onCloseWindow(window: WebView?) = delegate.onCloseWindow(window)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal fun applySettings(settings: WebSettings, environment: Environment) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.mediaPlaybackRequiresUserGesture = true
        settings.setSupportMultipleWindows(true)
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setDatabaseEnabled(true)
        settings.setGeolocationEnabled(false)
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        // These deprecated file-URL flags are set only below API level R.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            settings.allowUniversalAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            settings.allowFileAccessFromFileURLs = false
        }
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // This must stay after the earlier NEVER_ALLOW assignment, or TEST would lose its
        // always-allow mixed content mode.
        if (environment == Environment.TEST) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }

    internal fun injectMediaCaptureBlockScript(webView: WebView?) {
        // The script acts only on the document loaded at call time. Its window flag stops repeat
        // calls on the same page from doing anything.
        webView?.evaluateJavascript(MEDIA_CAPTURE_BLOCK_SCRIPT, null)
    }

    internal val MEDIA_CAPTURE_BLOCK_SCRIPT = """(function () {
    if (window.__pxpPayPalMediaCaptureBlocked) {
        return;
    }
    window.__pxpPayPalMediaCaptureBlocked = true;
    var reject = function () {
        return Promise.reject(new DOMException('Not allowed', 'NotAllowedError'));
    };
    if (navigator.mediaDevices) {
        try {
            navigator.mediaDevices.getUserMedia = reject;
            navigator.mediaDevices.enumerateDevices = function () { return Promise.resolve([]); };
        } catch (e) {}
    }
    var legacyGetUserMedia =
        navigator.getUserMedia ||
        navigator.webkitGetUserMedia ||
        navigator.mozGetUserMedia;
    if (legacyGetUserMedia) {
        navigator.getUserMedia = function (constraints, success, error) {
            if (error) {
                error(new DOMException('Not allowed', 'NotAllowedError'));
            }
        };
    }
})();"""
}
