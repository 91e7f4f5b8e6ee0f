/*
 * Holds amount, currency, indicator, timeout, session and callback settings for an authentication
 * flow as one mutable configuration object extending BaseComponentConfig. Every property is a var
 * with a default, so callers can pass only what differs, by named arguments or by assigning after
 * construction.
 */
package com.melnetor.checkout.components.threeds

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.RequestorAuthenticationIndicatorType
import com.melnetor.checkout.models.RequestorChallengeIndicatorType
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.transaction.ScaExemptionType

/**
 * The started, completed, success and challenge hooks default to empty lambdas and can be invoked
 * without a null check, while both pre and post hooks are nullable and may be absent.
 * onPreAuthentication is a suspend function, so it can only be called from a coroutine or another
 * suspend function.
 */
class ThreeDSConfig(
    var amount: Double = 0.0,
    var currencyCode: String = "USD",
    var requestorAuthenticationIndicator: RequestorAuthenticationIndicatorType = RequestorAuthenticationIndicatorType.PAYMENT_TRANSACTION,
    var requestorChallengeIndicator: RequestorChallengeIndicatorType = RequestorChallengeIndicatorType.NO_PREFERENCE,
    var fingerprintTimeout: Int = 10,
    var callbackUrl: String? = "https://callback.example/",
    var onPreInitiateAuthentication: (() -> PreInitiateIntegratedAuthenticationData?)? = null,
    var onPostInitiateAuthentication: ((AuthenticationResult) -> Unit)? = null,
    var onPreAuthentication: (suspend () -> InitiateIntegratedAuthenticationData)? = null,
    var onPostAuthentication: ((AuthenticationResult) -> Unit)? = null,
    var hasProcessAuthorisation: Boolean = false,
    var scaExemption: ScaExemptionType? = null,
    var useUnityAuthenticationStrategy: Boolean = false,
    var onAuthenticationStarted: (() -> Unit) = {},
    var onAuthenticationCompleted: (() -> Unit) = {},
    var onAuthenticationSuccess: ((authenticationData: ThreeDSAuthenticationData) -> Unit) = {},
    var onChallengeStarted: (() -> Unit) = {},
    var onChallengeCompleted: ((softDecline: Boolean) -> Unit) = {},
    var sessionId: String? = null
) : BaseComponentConfig()
