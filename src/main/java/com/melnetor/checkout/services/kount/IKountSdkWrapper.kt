package com.melnetor.checkout.services.kount

import android.content.Context
import com.kount.api.internal.common.KountSdkError

/**
 * Wrapper interface for the Kount SDK.
 *
 * [KountService] uses this interface so that another implementation can be injected.
 */
internal interface IKountSdkWrapper {
    /**
     * Sets the Kount merchant ID for the SDK.
     * @param merchantId The merchant ID string.
     */
    fun setMerchantId(merchantId: String)

    /**
     * Sets the Kount SDK environment (sandbox or production).
     * @param environment The Kount environment constant.
     */
    fun setEnvironment(environment: Int)

    /**
     * Sets the session ID for Kount data collection.
     * @param sessionId The unique session identifier.
     */
    fun setSessionId(sessionId: String)

    /**
     * Enables or disables Kount analytics collection.
     * @param enabled Whether to collect analytics.
     */
    fun setCollectAnalytics(enabled: Boolean)

    /**
     * Collects device fingerprint data for the current session.
     *
     * @param context Application context.
     * @param onSuccess Callback invoked on successful collection.
     * @param onFailure Callback invoked on collection failure.
     */
    fun collectForSession(
        context: Context,
        onSuccess: (String?) -> Unit,
        onFailure: (String?, KountSdkError?) -> Unit
    )
}
