package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.models.threeds.InitiateAuthenticationResponse
import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.ThreeDsAuthenticationResult
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.network.NetworkResult
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for 3DS authentication operations
 */
interface IThreeDsRepository {

    /**
     * Pre-initiates 3DS authentication flow
     *
     * @param amount Transaction amount
     * @param currencyCode Currency code
     * @param gatewayTokenId Gateway token identifier
     * @param schemeTokenId Scheme token identifier
     * @param callbackUrl Callback URL for 3DS completion
     * @param additionalData Additional authentication parameters
     * @return NetworkResult with PreInitiateAuthenticationResponse
     */
    suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String? = null,
        callbackUrl: String?,
        additionalData: Map<String, Any>? = null
    ): NetworkResult<PreInitiateAuthenticationResponse>

    suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        callbackUrl: String?,
        authData: PreInitiateIntegratedAuthenticationData
    ): NetworkResult<PreInitiateAuthenticationResponse>

    /**
     * Initiates 3DS authentication with browser data
     *
     * @param authenticationId Pre-initiated authentication ID
     * @param browserData Browser information for 3DS
     * @param additionalData Additional authentication parameters
     * @return NetworkResult with InitiateAuthenticationResponse
     */
    suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData,
        additionalData: Map<String, Any>? = null
    ): NetworkResult<InitiateAuthenticationResponse>

    /**
     * Retrieves 3DS authentication data by ID
     *
     * @param authenticationId Authentication ID
     * @return NetworkResult with ThreeDSAuthenticationData
     */
    suspend fun getAuthenticationById(authenticationId: String): NetworkResult<ThreeDSAuthenticationData>

    /**
     * Gets the 3DS authentication status stream
     *
     * @param transactionId Transaction identifier
     * @return Flow of authentication results
     */
    fun getAuthenticationStatus(transactionId: String): Flow<ThreeDsAuthenticationResult>

    /**
     * Gets the requestor ID
     *
     * @return Requestor ID string
     */
    fun getRequestorId(): String

    /**
     * Gets the requestor name
     *
     * @return Requestor name string
     */
    fun getRequestorName(): String
}
