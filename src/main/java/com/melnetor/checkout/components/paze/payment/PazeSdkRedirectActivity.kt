/*
 * A translucent trampoline activity receives the callback deep link, checks it against the
 * registered scheme, forwards it to the registered host and finishes at once. Two Intent
 * extensions let the host read a matching callback URI and hand a decoded result to a
 * PazeButtonComponent once.
 */
package com.melnetor.checkout.components.paze.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.melnetor.checkout.components.paze.PazeButtonComponent

class PazeSdkRedirectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it takes effect and the activity shows
        // nothing.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar)
        super.onCreate(savedInstanceState)

        val data = intent.data
        val scheme = PazeRedirectRegistry.resolveCallbackScheme()

        // A URI that does not match is dropped without forwarding.
        if (!PazeDeeplink.matches(data, scheme)) {
            finish()
            return
        }
        val targetClass = PazeRedirectRegistry.resolveTargetActivity()
        // With no registered host, the callback is dropped and the activity just finishes.
        if (targetClass != null) {
            PazeRedirectDispatcher.forwardToTarget(
                source = this,
                targetActivity = targetClass,
                expectedScheme = scheme,
                callbackUri = data,
            )
        }
        finish()
    }
}

/**
 * Returns the intent data only when it matches the currently registered scheme.
 */
fun Intent.pazeCallbackUri(): Uri? {
    val uri = data ?: return null
    val scheme = PazeRedirectRegistry.resolveCallbackScheme()
    return uri.takeIf {
        PazeDeeplink.matches(it, scheme)
    }
}

fun Intent.deliverPazeCheckoutResult(component: PazeButtonComponent) {
    val result = PazeCheckoutResult.fromIntent(this) ?: return
    // Returns early when the same result was already delivered, either through the pending result
    // or through an earlier intent.
    if (!PazeRedirectRegistry.markDelivered(result)) return
    component.handleCheckoutResult(result)
}
