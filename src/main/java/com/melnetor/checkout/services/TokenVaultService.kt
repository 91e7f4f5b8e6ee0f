/*
 * Moves every card token repository call onto Dispatchers.IO and reshapes some of their results.
 * Tokenising maps a network error into a CardTokenisationResult.Failure, retrieval unwraps the
 * response into a list of CardTokens or an Error, and delete and update return the repository's
 * result unchanged. In tokenising and retrieval a null result from the repository is matched
 * explicitly and returned as null rather than turned into an error, so callers must handle null
 * alongside success and error.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ITokenVaultRepository
import com.melnetor.checkout.utils.TokenConversionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of the ITokenVaultService interface.
 * Runs the card token repository calls on the IO dispatcher.
 */
internal class TokenVaultService(
    private val repository: ITokenVaultRepository
) : ITokenVaultService {

    /**
     * A null correlation id, error code or message on the error is replaced with an empty string,
     * so Failure gets non-null values for those three; details are passed as given.
     */
    override suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: CardComponentData,
        customerConsentData: CustomerConsentData
    ): CardTokenisationResult? = withContext(Dispatchers.IO) {

        // A network error becomes a Failure carrying its code, message and correlation id.
        return@withContext when (val result = repository.tokenizeCard(
            ownerType, ownerId, cardComponentData, customerConsentData
        )) {
            is NetworkResult.Success -> result.data
            is NetworkResult.Error -> CardTokenisationResult.Failure(
                result.correlationId ?: "", result.details, result.errorCode ?: "", result.errorMessage ?: ""
            )
            // A null repository result is returned as null, not as a Failure.
            null -> null
        }
    }

    /**
     * A successful response becomes its gateway tokens followed by its scheme tokens as CardTokens
     * (a token that fails to convert is left out); a failure body or a network error comes back
     * as an Error, so callers handle both the success and error branches.
     */
    override suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String?
    ): NetworkResult<List<CardToken>>? = withContext(Dispatchers.IO) {

        // Each token is converted with the ownerType passed to this call, and a Failure body's
        // details are turned into strings; for example two gateway tokens, one of which fails to
        // convert, plus one scheme token give a list of two CardTokens with the gateway one first.
        // A network Error is returned as the same object.
        return@withContext when (val result = repository.retrieveCardTokens(
            ownerType, ownerId, shopperId, panType
        )) {
            is NetworkResult.Success -> when (val response = result.data) {
                is RetrieveCardTokensResponse.Success -> NetworkResult.Success(
                    response.gatewayTokens.mapNotNull { TokenConversionUtils.convertGatewayTokenToCardToken(it, ownerType) } +
                        response.schemeTokens.mapNotNull { TokenConversionUtils.convertSchemeTokenToCardToken(it, ownerType) }
                )
                is RetrieveCardTokensResponse.Failure -> NetworkResult.Error(
                    response.errorCode, response.errorReason, response.correlationId, response.details?.map { it.toString() }
                )
            }
            is NetworkResult.Error -> result
            // As with tokenising, a null repository result stays null.
            null -> null
        }
    }

    /**
     * Only the dispatcher changes: the repository's result, an Error or null included, reaches the
     * caller as is.
     */
    override suspend fun deleteCardToken(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        cardType: String,
        tokenId: String
    ): NetworkResult<DeleteCardTokenResponse>? = withContext(Dispatchers.IO) {

        return@withContext repository.deleteCardToken(
            ownerType, ownerId, shopperId, cardType, tokenId
        )
    }

    /**
     * Month and year are forwarded as strings with no checking here, so any format rule is left to
     * the repository; the result is returned unchanged.
     */
    override suspend fun updateCardToken(
        ownerType: String,
        ownerId: String,
        cardType: String,
        tokenId: String,
        month: String,
        year : String
    ): NetworkResult<UpdateCardTokenResponse>? = withContext(Dispatchers.IO) {

        return@withContext repository.updateCardToken(
            ownerType, ownerId, cardType, tokenId, month, year
        )
    }
}
