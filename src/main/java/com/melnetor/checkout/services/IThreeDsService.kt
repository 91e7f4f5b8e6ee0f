package com.melnetor.checkout.services

import com.melnetor.checkout.models.RequestorAuthenticationIndicatorType
import com.melnetor.checkout.models.RequestorChallengeIndicatorType
import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.models.threeds.InitiateAuthenticationResponse
import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import kotlinx.coroutines.flow.Flow

/**
 * Internal, so only code in this module can use it. The two preInitiateAuthentication overloads
 * differ only in the last parameter. A call that passes authData, or a
 * PreInitiateIntegratedAuthenticationData in last place, goes to the integrated overload, which
 * has no default for schemeTokenId. Any other call goes to the overload where schemeTokenId and
 * additionalData may be left out. getAuthenticationStatus and the requestor getters are not
 * suspend functions, so they can be called outside a coroutine. Only the Flow's collection happens
 * asynchronously.
 */
internal interface IThreeDsService {
    /**
     * Pre-initiate 3DS authentication before processing a payment.
     *
     * @param amount Transaction amount
     * @param currencyCode Transaction currency code (e.g. "USD")
     * @param gatewayTokenId Gateway token id
     * @param schemeTokenId Network token id (optional)
     * @param callbackUrl URL to receive authentication callback
     * @param additionalData Additional 3DS request data (optional)
     * @return Pre-initiate response
     */
    suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String? = null,
        callbackUrl: String?,
        additionalData: Map<String, Any>? = null,
    ): PreInitiateAuthenticationResponse?

    /**
     * Pre-initiate 3DS authentication before processing a payment with integrated mode.
     *
     * @param amount Transaction amount
     * @param currencyCode Transaction currency code (e.g. "USD")
     * @param gatewayTokenId Gateway token id
     * @param schemeTokenId Network token id (optional)
     * @param callbackUrl URL to receive authentication callback
     * @param authData Data for integrated authentication
     * @return Pre-initiate response
     */
    suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        callbackUrl: String?,
        authData: PreInitiateIntegratedAuthenticationData,
    ): PreInitiateAuthenticationResponse?

    /**
     * Start the 3DS authentication process with the given browser data.
     *
     * @param authenticationId Authentication id
     * @param browserData Collected browser specific data
     * @param additionalData Additional request data (optional)
     * @return Initiate authentication response
     */
    suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData,
        additionalData: Map<String, Any>? = null,
    ): InitiateAuthenticationResponse?

    /**
     * Get 3D Secure authentication data by ID.
     *
     * @param authenticationId Authentication identifier
     * @return Authentication data if found, null otherwise
     */
    suspend fun getAuthenticationById(authenticationId: String): ThreeDSAuthenticationData?

    /**
     * Get authentication status updates for a specific transaction.
     *
     * @param transactionId The transaction ID to monitor for authentication updates
     * @return Flow of authentication results as they become available
     */
    fun getAuthenticationStatus(transactionId: String): Flow<ThreeDsAuthenticationResult>

    /**
     * Get 3DS requestor authentication indicator.
     */
    fun getRequestorAuthenticationIndicator(): RequestorAuthenticationIndicatorType

    /**
     * Get 3DS requestor challenge indicator.
     */
    fun getRequestorChallengeIndicator(): RequestorChallengeIndicatorType

    /**
     * Get 3DS requestor id.
     */
    fun getRequestorId(): String

    /**
     * Get 3DS requestor name.
     */
    fun getRequestorName(): String

    /**
     * Check if 3DS requestor challenge indicator is supported.
     */
    fun isRequestorChallengeIndicatorSupported(): Boolean
}
