// Stand-in for the Kount device-data SDK's error type (com.kount.api.internal.common.KountSdkError),
// which is not served here: the SDK only reads it as text.
package com.kount.api.internal.common

/**
 * An error reported by [com.kount.api.KountSDK.collectForSession].
 */
class KountSdkError(val message: String) {
    override fun toString(): String = message
}
