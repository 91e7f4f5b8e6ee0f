package com.melnetor.checkout.components.paypalpayoutauthsubmission.models

/**
 * Data class for WebView callback functions
 */
data class WebViewCallbacks(
    val onAuthCodeReceived: (String) -> Unit,
    val onError: (String) -> Unit,
    val onCancel: () -> Unit
)
