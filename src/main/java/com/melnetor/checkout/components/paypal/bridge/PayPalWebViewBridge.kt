/*
 * Forwards calls that page JavaScript makes through the @JavascriptInterface methods to Kotlin
 * callbacks passed to the constructor, logging some of them through PayPalDebugLogger. The
 * success, error and cancel callbacks are required, and the rest are optional and skipped when
 * unset. The shipping-change and order-creation methods return their callback's string result to
 * JavaScript. The only mutable state is onCreateOrder, which can be reassigned at any time.
 */
package com.melnetor.checkout.components.paypal.bridge

import android.webkit.JavascriptInterface
import com.melnetor.checkout.components.paypal.PayPalDebugLogger
import org.json.JSONObject

class PayPalWebViewBridge(
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit,
    private val onCancel: () -> Unit,
    private val onShippingAddressChange: ((String) -> String)? = null,
    private val onShippingOptionsChange: ((String) -> String)? = null,
    private val onOrderCreated: ((String) -> Unit)? = null,
    private val onSubmitError: ((String) -> Unit)? = null,
    private val onScriptLoaded: (() -> Unit)? = null,
    private val onPayPalCheckOutStart: ((String) -> Unit)? = null,
    private val payPalOnClick: (() -> Boolean)? = null,
    /**
     * Callback for creating PayPal orders synchronously
     */
    var onCreateOrder: ((String) -> String)? = null
) {
    
    companion object {
        private const val TAG = "PayPalWebViewBridge"
    }

    @JavascriptInterface
    fun onPayPalDebugLog(logData: String) {
        try {
            // A payload that is not a JSON object makes the constructor throw, so the catch logs
            // it raw instead.
            val root = JSONObject(logData)
            val timestamp = root.optString("timestamp", "")
            // With no message key the whole payload becomes the message.
            val message = root.optString("message", logData)
            val data = root.opt("data")

            // For {"timestamp":"t","message":"m","data":{"a":1}} this builds [t] m | data={"a":1},
            // and the bracket part is dropped when timestamp is empty.
            val output = buildString {
                if (timestamp.isNotEmpty()) {
                    append("[")
                    append(timestamp)
                    append("] ")
                }
                append(message)
                // A JSON null data value is treated like an absent one.
                if (data != null && data != JSONObject.NULL) {
                    append(" | data=")
                    append(data.toString())
                }
            }

            PayPalDebugLogger.d(output)
        } catch (e: Exception) {
            PayPalDebugLogger.d("js-debug(raw) | payload=$logData")
        }
    }

    @JavascriptInterface
    fun onPayPalSuccess(data: String) {
        PayPalDebugLogger.d("bridge.onPayPalSuccess")
        onSuccess(data)
    }

    @JavascriptInterface
    fun onPayPalError(error: String) {
        PayPalDebugLogger.w("bridge.onPayPalError", mapOf("error" to error))
        onError(error)
    }

    @JavascriptInterface
    fun onPayPalCancel() {
        PayPalDebugLogger.d("bridge.onPayPalCancel")
        onCancel()
    }

    @JavascriptInterface
    fun onPayPalShippingAddressChange(data: String): String? {
        // Returns null to JavaScript when no handler is set.
        return onShippingAddressChange?.invoke(data)
    }
    
    @JavascriptInterface
    fun onPayPalShippingOptionsChange(data: String): String? {
        return onShippingOptionsChange?.invoke(data)
    }

    @JavascriptInterface
    fun onPayPalOrderCreated(data: String) {
        onOrderCreated?.invoke(data)
    }

    @JavascriptInterface
    fun onPayPalSubmitError(data: String) {
        onSubmitError?.invoke(data)
    }

    @JavascriptInterface
    fun onPayPalScriptLoaded() {
        PayPalDebugLogger.d("bridge.onPayPalScriptLoaded")
        onScriptLoaded?.invoke()
    }

    @JavascriptInterface
    fun onPayPalCheckOutStart(event: String) {
        PayPalDebugLogger.d("bridge.onPayPalCheckOutStart", mapOf("event" to event))
        onPayPalCheckOutStart?.invoke(event)
    }

    @JavascriptInterface
    fun invokePayPalOnClick(): Boolean {
        return try {
            // With no handler the click is allowed (true), while a handler that throws yields
            // false.
            payPalOnClick?.invoke() ?: true
        } catch (e: Exception) {
            false
        }
    }
    
    @JavascriptInterface
    fun createOrder(data: String): String? {
        // onCreateOrder is read on each call, so assigning it later takes effect without
        // recreating the bridge.
        return onCreateOrder?.invoke(data)
    }

    @JavascriptInterface
    fun updateLoadingState(isLoading: Boolean) {
        // Intentional no-op so JS calls to this method do not fail.
    }
}
