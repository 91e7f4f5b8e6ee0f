/*
 * Forwards 3DS authentication calls to an IThreeDsRepository and turns each NetworkResult into the
 * type the caller expects. The two pre-initiate overloads share one path: the overload taking
 * PreInitiateIntegratedAuthenticationData flattens it into a map and calls the map-based overload,
 * which alone maps errors for that step. Pre-initiate and initiate errors come back as response
 * objects built with a false first argument, while a failed lookup by id throws instead. Requestor
 * id and name come from the repository; the challenge indicator, authentication indicator and
 * support flag are fixed in this class.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.exceptions.AuthenticationRetrieveResultFailedException
import com.melnetor.checkout.models.RequestorAuthenticationIndicatorType
import com.melnetor.checkout.models.RequestorChallengeIndicatorType
import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.models.threeds.InitiateAuthenticationResponse
import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.IThreeDsRepository
import kotlinx.coroutines.flow.Flow

/**
 * Implementation of the IThreeDsService interface.
 * Acts as a wrapper around the repository.
 */
internal class ThreeDsService(
    private val repository: IThreeDsRepository
) : IThreeDsService {

    /**
     * Returns the repository body on success; on an error it builds a failure response that copies
     * the error message, code, correlation id and details, so a network error never escapes this
     * call as an exception.
     */
    override suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        callbackUrl: String?,
        additionalData: Map<String, Any>?
    ): PreInitiateAuthenticationResponse {
        return when (val result = repository.preInitiateAuthentication(
            amount, currencyCode, gatewayTokenId, schemeTokenId, callbackUrl, additionalData
        )) {
            is NetworkResult.Success -> {
                result.data
            }

            is NetworkResult.Error -> {
                // The HTTP status falls back to 500 when the error carries none, so an error
                // without a status still reads as a server failure; details are copied into a
                // mutable list.
                PreInitiateAuthenticationResponse(
                    false,
                    "",
                    errorMessage = result.errorMessage,
                    errorCode = result.errorCode,
                    httpStatusCode = result.statusCode ?: 500,
                    correlationId = result.correlationId,
                    details = result.details?.toMutableList()
                )
            }
        }
    }

    /**
     * A null providerId or requestorAuthenticationIndicator is stored as an empty string and
     * timeout is stored as given, so the map always holds exactly these three keys.
     */
    override suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        callbackUrl: String?,
        authData: PreInitiateIntegratedAuthenticationData,
    ): PreInitiateAuthenticationResponse {
        // Delegates to the map-based overload, so errors here take the same failure-response path.
        return preInitiateAuthentication(
            amount, currencyCode, gatewayTokenId, schemeTokenId, callbackUrl,
            buildMap<String, Any> {
                put("providerId", authData.providerId ?: "")
                put(
                    "requestorAuthenticationIndicator",
                    authData.requestorAuthenticationIndicator?.toString() ?: ""
                )
                put("timeout", authData.timeout)
            }
        )
    }

    override suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData,
        additionalData: Map<String, Any>?
    ): InitiateAuthenticationResponse {
        return when (val result = repository.initiateAuthentication(
            authenticationId, browserData, additionalData
        )) {
            is NetworkResult.Success -> {
                result.data
            }

            is NetworkResult.Error -> {
                // Unlike pre-initiate, the failure response echoes the caller's authenticationId
                // and passes details through as received; the status again defaults to 500.
                InitiateAuthenticationResponse(
                    false,
                    authenticationId,
                    errorMessage = result.errorMessage,
                    errorCode = result.errorCode,
                    httpStatusCode = result.statusCode ?: 500,
                    correlationId = result.correlationId,
                    details = result.details
                )
            }
        }
    }

    /**
     * The flow is returned as the repository gives it, with no mapping or error handling added
     * here.
     */
    override fun getAuthenticationStatus(transactionId: String): Flow<ThreeDsAuthenticationResult> {
        return repository.getAuthenticationStatus(transactionId)
    }

    /**
     * Fixed value, not read from the repository or from any request data.
     */
    override fun getRequestorChallengeIndicator(): RequestorChallengeIndicatorType =
        RequestorChallengeIndicatorType.CHALLENGE_REQUESTED_3DS_REQUESTOR_PREFERENCE

    override fun getRequestorAuthenticationIndicator(): RequestorAuthenticationIndicatorType =
        RequestorAuthenticationIndicatorType.PAYMENT_TRANSACTION

    override fun getRequestorId(): String =
        repository.getRequestorId()

    override fun getRequestorName(): String =
        repository.getRequestorName()

    /**
     * Always reports support; nothing is checked.
     */
    override fun isRequestorChallengeIndicatorSupported(): Boolean =
        true

    /**
     * Returns the data on success; any error throws AuthenticationRetrieveResultFailedException,
     * and the error's message, code and details are not carried into it, so callers must catch the
     * exception rather than check a flag.
     */
    override suspend fun getAuthenticationById(authenticationId: String): ThreeDSAuthenticationData {
        return when (val result = repository.getAuthenticationById(authenticationId)) {
            is NetworkResult.Success -> {
                result.data
            }

            is NetworkResult.Error -> throw AuthenticationRetrieveResultFailedException()
        }
    }
}
