// Stand-in for the Kount device-data SDK (com.kount.api.KountSDK), which is not served here:
// only the members the SDK calls. It collects nothing from the device; it answers from what it
// was given.
package com.kount.api

import android.content.Context
import com.kount.api.internal.common.KountSdkError

/**
 * Holds the merchant id, environment and session id set before collection, and answers
 * [collectForSession] with the device session id of that session.
 */
object KountSDK {

    @Volatile
    private var merchantId: String? = null

    @Volatile
    private var environment: Int = 0

    @Volatile
    private var sessionId: String? = null

    @Volatile
    private var collectAnalytics: Boolean = false

    fun setMerchantId(merchantId: String) {
        this.merchantId = merchantId
    }

    fun setEnvironment(environment: Int) {
        this.environment = environment
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    fun setCollectAnalytics(collectAnalytics: Boolean) {
        this.collectAnalytics = collectAnalytics
    }

    /**
     * Calls [onSuccess] with the device session id, which is the session id set through
     * [setSessionId]; calls [onError] when no session id (or merchant id) was set first.
     */
    fun collectForSession(
        context: Context,
        onSuccess: (String?) -> Unit,
        onError: (String?, KountSdkError?) -> Unit
    ) {
        val session = sessionId
        when {
            session.isNullOrEmpty() ->
                onError(null, KountSdkError("Session id is not set. Call setSessionId first."))
            merchantId.isNullOrEmpty() ->
                onError(session, KountSdkError("Merchant id is not set. Call setMerchantId first."))
            else -> onSuccess(session)
        }
    }
}
