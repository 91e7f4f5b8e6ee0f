package com.melnetor.checkout.types

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData

/**
 * Open so it can be subclassed. Every hook defaults to null and useUnityAuthenticationStrategy to
 * false, so the integrated operation is used unless set. Only onPreAuthentication is a suspend
 * function and must be called from a coroutine; the other hooks are plain synchronous callbacks.
 */
@Suppress("unused")
open class AuthenticationConfig : BaseComponentConfig() {
    /**
     * @property useUnityAuthenticationStrategy If true, an unity-hosted authentication operation
     * will be used.
     * If false, an integrated authentication operation will be used.
     */
    var useUnityAuthenticationStrategy: Boolean = false

    /**
     * @property onPreInitiateAuthentication Provides Unity with the data required for the
     * initiateIntegratedAuthentication operation.
     */
    var onPreInitiateAuthentication: (() -> PreInitiateIntegratedAuthenticationData?)? = null

    /**
     * @property onPostInitiateAuthentication Provides Unity with the data returned by the
     * initiateIntegratedAuthentication operation.
     */
    var onPostInitiateAuthentication: ((AuthenticationResult) -> Unit)? = null

    /**
     * @property onPreAuthentication Provides Unity with the data required for the
     * authenticate operation.
     */
    var onPreAuthentication: (suspend () -> InitiateIntegratedAuthenticationData)? =
        null

    /**
     * @property onPostAuthentication Provides Unity with the data returned by the
     * authenticate operation.
     */
    var onPostAuthentication: ((AuthenticationResult) -> Unit)? = null
}
