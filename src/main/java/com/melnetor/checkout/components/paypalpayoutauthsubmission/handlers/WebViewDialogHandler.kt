package com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalOAuthFullScreenDialog
import com.melnetor.checkout.components.paypalpayoutauthsubmission.models.WebViewCallbacks

/**
 * Handler for managing PayPal OAuth WebView dialog state
 */
internal class WebViewDialogHandler(private val context: Context) {

    companion object {
        private const val TAG = "WebViewDialogHandler"
    }

    /**
     * These are Compose state, so RenderDialog recomposes whenever any of the three changes.
     */
    private var isDialogVisible by mutableStateOf(false)
    private var currentUrl by mutableStateOf<String?>(null)
    private var currentCallbacks by mutableStateOf<WebViewCallbacks?>(null)

    /**
     * Shows the WebView dialog with the provided URL and callbacks
     * 
     * @param url The OAuth URL to load
     * @param callbacks Callbacks to handle dialog events
     */
    fun showOAuthDialog(url: String, callbacks: WebViewCallbacks) {
        // Calling this while the dialog is visible replaces the URL and callbacks; the earlier
        // callbacks are never invoked.
        currentUrl = url
        currentCallbacks = callbacks
        isDialogVisible = true
    }

    /**
     * Dismisses the WebView dialog and clears state
     */
    fun dismissDialog() {
        // The callbacks become null here, so each dialog exit path must read them before calling
        // this.
        isDialogVisible = false
        currentUrl = null
        currentCallbacks = null
    }

    /**
     * Checks if dialog is currently visible
     */
    fun isDialogShowing(): Boolean = isDialogVisible

    /**
     * Renders the dialog in Compose
     */
    @Composable
    fun RenderDialog() {
        if (isDialogVisible && currentUrl != null && currentCallbacks != null) {
            // Each exit dismisses before invoking its callback, so a callback that calls
            // showOAuthDialog again keeps the new dialog. The null checks above guard the !! on
            // currentUrl.
            PayPalOAuthFullScreenDialog(
                startUrl = currentUrl!!,
                onDismissRequest = {
                    // Callbacks are captured before dismissDialog() clears them
                    val callbacks = currentCallbacks
                    dismissDialog()
                    callbacks?.onCancel?.invoke()
                },
                onCallbackCaptured = {
                    val callbacks = currentCallbacks
                    dismissDialog()
                    callbacks?.onAuthCodeReceived?.invoke(it)
                },
                onError = {
                    val callbacks = currentCallbacks
                    dismissDialog()
                    callbacks?.onError?.invoke(it)
                }
            )
        }
    }
}
