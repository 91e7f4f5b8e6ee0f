/*
 * Declares the suspend operations for card tokens: creating, listing, deleting and updating stored
 * tokens, each scoped by an owner type and owner ID. Every result is a nullable NetworkResult, so
 * callers must handle a null as well as the wrapped outcome. TokenVaultRepository implements it by
 * forwarding each call to UnityService.
 */
package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.NetworkResult

/**
 * The CardComponentData used here comes from services.models, not from the models package used by
 * ITransactionRepository. The two types share a name but are distinct and cannot be swapped.
 */
interface ITokenVaultRepository {
    /**
     * Consent data is required here. ITransactionRepository.tokenizeCard accepts a null consent.
     */
    suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: CardComponentData,
        customerConsentData: CustomerConsentData
    ): NetworkResult<CardTokenisationResult>?

    suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String? = null
    ): NetworkResult<RetrieveCardTokensResponse>?

    suspend fun deleteCardToken(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        cardType: String,
        tokenId: String
    ): NetworkResult<DeleteCardTokenResponse>?

    suspend fun updateCardToken(
        ownerType: String,
        ownerId: String,
        cardType: String,
        tokenId: String,
        month: String,
        year: String
    ): NetworkResult<UpdateCardTokenResponse>?
}
