package com.melnetor.checkout.components.paze.payment

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Canonical deeplink URI constants for the Paze Custom Tab callback.
 */
@StabilityInferred(parameters = 1)
object PazeDeeplink {
    /** Default scheme used in the Paze redirect URI. */
    const val DEFAULT_SCHEME = "pxpcheckout"

    /** Host used in the redirect URI. */
    const val HOST = "callback"

    /** Nested host used in the callback URI. */
    const val NESTED_HOST = "paze"

    /** Full redirect URI using [DEFAULT_SCHEME]. */
    const val URI = "$DEFAULT_SCHEME://$HOST"

    /** Full nested redirect URI using [DEFAULT_SCHEME]. */
    const val CALLBACK_URI = "$DEFAULT_SCHEME://$NESTED_HOST"

    /** Checks if the given URI uses [scheme] and has an empty, [HOST] or [NESTED_HOST] host. */
    fun matches(uri: Uri?, scheme: String = DEFAULT_SCHEME): Boolean {
        if (uri == null) return false
        // A null scheme never matches; the comparison ignores case, so "PXPCHECKOUT" is accepted.
        if (!uri.scheme.equals(scheme, ignoreCase = true)) return false
        // A URI without a host still matches, so the scheme alone is enough to accept a callback.
        val host = uri.host.orEmpty()
        return host.isEmpty() ||
            host.equals(HOST, ignoreCase = true) ||
            host.equals(NESTED_HOST, ignoreCase = true)
    }
}
