package com.melnetor.checkout.components.aeropaybutton.aerosync

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Translucent activity that receives the [AerosyncDeeplink.URI] callback and forwards it
 * to the activity registered in [AerosyncRedirectRegistry].
 */
class AerosyncRedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the translucent theme is in place before the window is
        // created.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar)
        super.onCreate(savedInstanceState)

        val callbackUri = intent.data
        if (!AerosyncDeeplink.matches(callbackUri)) {
            finish()
            return
        }

        val target = AerosyncRedirectRegistry.resolveTargetActivity()
        if (target != null) {
            Intent(this, target).apply {
                // CLEAR_TOP with SINGLE_TOP reuses a running host instance, which receives the URI
                // in onNewIntent.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                data = callbackUri
                putExtra(EXTRA_CALLBACK_URI, callbackUri.toString())
            }.also { startActivity(it) }
        }
        // Finishes in every case, so this activity never stays on the stack; with no registered
        // host the callback is dropped.
        finish()
    }

    companion object {
        const val EXTRA_CALLBACK_URI = "com.melnetor.checkout.aerosync.EXTRA_CALLBACK_URI"
    }
}

/** Returns the intent's data if it is the Aerosync callback deeplink, else null. */
internal fun Intent.aerosyncCallbackUri(): Uri? {
    val dataUri = data ?: return null
    return if (AerosyncDeeplink.matches(dataUri)) dataUri else null
}
