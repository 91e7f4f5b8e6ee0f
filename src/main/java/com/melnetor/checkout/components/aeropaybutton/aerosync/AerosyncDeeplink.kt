package com.melnetor.checkout.components.aeropaybutton.aerosync

import android.net.Uri

/**
 * Deeplink by which Aerosync redirects back into the checkout SDK.
 */
internal object AerosyncDeeplink {
    const val SCHEME = "pxpcheckout"
    const val HOST = "aerosync"
    const val PATH = "/callback"
    const val URI = "$SCHEME://$HOST$PATH"

    /**
     * Scheme and host compare ignoring case, path exactly; a null URI, host or path never matches.
     */
    fun matches(uri: Uri?): Boolean =
        uri != null &&
            uri.scheme.equals(SCHEME, ignoreCase = true) &&
            uri.host.equals(HOST, ignoreCase = true) &&
            uri.path == PATH
}
