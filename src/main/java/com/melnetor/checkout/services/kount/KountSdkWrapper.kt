/*
 * Forwards each call unchanged to the static KountSDK object, so KountService uses the real SDK by
 * default while another IKountSdkWrapper can be passed in instead.
 */
package com.melnetor.checkout.services.kount

import android.content.Context
import com.kount.api.KountSDK
import com.kount.api.internal.common.KountSdkError

/**
 * Real implementation of [IKountSdkWrapper] that delegates to the Kount SDK.
 *
 * All methods are thin pass-throughs.
 */
internal class KountSdkWrapper : IKountSdkWrapper {

    override fun setMerchantId(merchantId: String) {
        KountSDK.setMerchantId(merchantId)
    }

    /**
     * Receives the integer KountService derives from the SDK environment: 2 for LIVE, 1 for
     * anything else.
     */
    override fun setEnvironment(environment: Int) {
        KountSDK.setEnvironment(environment)
    }

    override fun setSessionId(sessionId: String) {
        KountSDK.setSessionId(sessionId)
    }

    override fun setCollectAnalytics(enabled: Boolean) {
        KountSDK.setCollectAnalytics(enabled)
    }

    override fun collectForSession(
        context: Context,
        onSuccess: (String?) -> Unit,
        onFailure: (String?, KountSdkError?) -> Unit
    ) {
        // Both callbacks go to the SDK as given; KountService guards them so only the first one to
        // fire resumes its coroutine.
        KountSDK.collectForSession(context, onSuccess, onFailure)
    }
}
