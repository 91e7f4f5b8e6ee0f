/*
 * Holds process-wide state that links the Paze redirect to its host: the activity class that
 * receives forwarded callbacks, the callback scheme, one pending result and the fingerprint of the
 * last delivered result. A result can arrive both as a stored pending result and as intent extras.
 * consumePendingResult and markDelivered share the fingerprint under one lock, so whichever path
 * runs first delivers it and the other is refused. register clears the fingerprint, so a new
 * checkout is not suppressed.
 */
package com.melnetor.checkout.components.paze.payment

import android.app.Activity

internal object PazeRedirectRegistry {
    private val lock = Any()

    /**
     * Volatile so that reads outside the lock see the latest value.
     */
    @Volatile private var targetActivityClass: Class<out Activity>? = null

    @Volatile private var callbackScheme: String? = null

    @Volatile private var pendingResult: PazeCheckoutResult? = null
    @Volatile private var lastDeliveredFingerprint: String? = null

    fun register(
        hostActivity: Activity,
        scheme: String? = null,
    ) {
        targetActivityClass = hostActivity::class.java
        // A null or blank scheme keeps the previously registered one.
        if (!scheme.isNullOrBlank()) callbackScheme = scheme
        // A checkout starts here, so its result is delivered even when it equals the last one.
        lastDeliveredFingerprint = null
    }

    fun unregister(hostActivity: Activity) {
        // The check compares classes, so any instance of the registered class clears it.
        if (targetActivityClass == hostActivity.javaClass) {
            targetActivityClass = null
        }
    }

    fun resolveTargetActivity(): Class<out Activity>? = targetActivityClass

    /**
     * Falls back to "pxpcheckout" when no scheme has been set.
     */
    fun resolveCallbackScheme(): String = callbackScheme?.takeIf { it.isNotBlank() } ?: "pxpcheckout"

    fun storePendingResult(result: PazeCheckoutResult) {
        synchronized(lock) {
            pendingResult = result
        }
    }

    fun consumePendingResult(): PazeCheckoutResult? =
        synchronized(lock) {
            // The pending result is cleared even when it turns out to be a duplicate, so it is
            // handed out at most once.
            val result = pendingResult ?: return@synchronized null
            pendingResult = null

            val fingerprint = result.fingerprint()
            if (lastDeliveredFingerprint == fingerprint) return@synchronized null

            lastDeliveredFingerprint = fingerprint
            result
        }

    fun markDelivered(result: PazeCheckoutResult): Boolean =
        synchronized(lock) {
            val fingerprint = result.fingerprint()
            val accepted = lastDeliveredFingerprint != fingerprint

            if (accepted) {
                lastDeliveredFingerprint = fingerprint
            }

            // The pending copy of the same result is dropped as well, so a later consume does not
            // return it again.
            if (pendingResult?.fingerprint() == fingerprint) {
                pendingResult = null
            }

            accepted
        }

    internal fun resetForTest() {
        synchronized(lock) {
            targetActivityClass = null
            callbackScheme = null
            pendingResult = null
            lastDeliveredFingerprint = null
        }
    }
}

// Identity used to avoid delivering the same result twice.
private fun PazeCheckoutResult.fingerprint(): String =
    when (this) {
        is PazeCheckoutResult.Success ->
            listOf(
                "success",
                completeResponse.orEmpty(),
                authCode.orEmpty(),
                transactionId,
                reviewData?.sessionId.orEmpty(),
            ).joinToString("|")
        // Every cancel has the same fingerprint, so a second cancel is refused until register runs
        // again. A success looks like "success|resp|auth|tx1|sess".
        PazeCheckoutResult.Canceled -> "canceled"
        is PazeCheckoutResult.Error -> "error|${reason.name}"
    }
