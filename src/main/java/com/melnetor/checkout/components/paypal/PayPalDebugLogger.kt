package com.melnetor.checkout.components.paypal

import android.util.Log
import com.melnetor.checkout.models.Environment
import kotlin.collections.joinToString
import kotlin.text.take
import kotlin.text.takeLast

/**
 * Debug-only logger for PayPal diagnostics. Enabled only when the checkout runs in
 * [Environment.TEST]; otherwise every call is a no-op.
 */
object PayPalDebugLogger {

    const val TAG = "PXPCheckoutPayPal"

    /**
     * Written by configure and read on any logging thread; volatile makes a new setting visible
     * without locking.
     */
    @Volatile
    private var isEnabled = false

    fun configure(environment: Environment) {
        // Any other environment turns logging off, so a later call can disable it again.
        isEnabled = environment == Environment.TEST
    }

    /** Raw debug line. Gated by [configure] (= test environment only). */
    fun d(message: String) {
        if (!isEnabled) return
        Log.d(TAG, message)
    }

    /** d("event", mapOf("k" to v, ...)). */
    fun d(event: String, details: Map<String, Any?> = emptyMap()) {
        if (!isEnabled) return
        val message = if (details.isEmpty()) {
            event
        } else {
            buildString {
                append(event)
                append(" | ")
                append(details.entries.joinToString(", ") { "${it.key}=${it.value}" })
            }
        }
        Log.d(TAG, message)
    }

    /** w(...) for failures/non-ok paths. Always a no-op outside test. */
    fun w(
        event: String,
        details: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null,
    ) {
        if (!isEnabled) return
        val message = if (details.isEmpty()) {
            event
        } else {
            buildString {
                append(event)
                append(" | ")
                append(details.entries.joinToString(", ") { "${it.key}=${it.value}" })
            }
        }
        if (throwable != null) {
            Log.w(TAG, message, throwable)
        } else {
            Log.w(TAG, message)
        }
    }

    /** Only ever shows a short prefix+suffix plus length — never the full token. */
    fun maskToken(token: String?): String {
        // Null and empty both give the same "null" text.
        if (token.isNullOrEmpty()) return "null"
        // With 8 characters or fewer, a 4-character prefix and suffix would expose the whole
        // token.
        if (token.length <= 8) return "***"
        // For the 10-character token "abcdefghij" this gives "abcd...ghij(len=10)".
        return "${token.take(4)}...${token.takeLast(4)}(len=${token.length})"
    }
}
