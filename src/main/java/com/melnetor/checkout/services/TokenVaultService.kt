package com.melnetor.checkout.services

import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ITokenVaultRepository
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
     * Each repository call runs on the IO dispatcher, so the caller's thread, including the main
     * one, is not blocked while the coroutine suspends.
     */
    override suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: CardComponentData,
        customerConsentData: CustomerConsentData
    ): CardTokenisationResult = withContext(Dispatchers.IO) {

        return@withContext repository.tokenizeCard(
            ownerType, ownerId, cardComponentData, customerConsentData
        )
    }

    /**
     * The repository's NetworkResult is returned unchanged, so callers handle both the success and
     * error branches.
     */
    override suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String?
    ): NetworkResult<List<CardToken>> = withContext(Dispatchers.IO) {

        return@withContext repository.retrieveCardTokens(
            ownerType, ownerId, shopperId, panType
        )
    }

    override suspend fun deleteCardToken(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        cardType: String,
        tokenId: String
    ): NetworkResult<DeleteCardTokenResponse> = withContext(Dispatchers.IO) {

        return@withContext repository.deleteCardToken(
            ownerType, ownerId, shopperId, cardType, tokenId
        )
    }

    /**
     * Month and year are passed through as given, with no format or range check here.
     */
    override suspend fun updateCardToken(
        ownerType: String,
        ownerId: String,
        cardType: String,
        tokenId: String,
        month: String,
        year : String
    ): NetworkResult<UpdateCardTokenResponse> = withContext(Dispatchers.IO) {

        return@withContext repository.updateCardToken(
            ownerType, ownerId, cardType, tokenId, month, year
        )
    }
}
