/*
 * Declares the suspending operations of a card token vault: tokenizing card data with customer
 * consent, and listing, deleting and updating stored tokens. Every operation is scoped by an owner
 * type and owner id pair, and every return type is nullable, so callers must handle a null result.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.NetworkResult

interface ITokenVaultService {
    /**
     * Tokenization takes the card component data plus consent data and returns its result
     * directly, while the retrieve, delete and update calls wrap theirs in a NetworkResult.
     */
    suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: CardComponentData,
        customerConsentData: CustomerConsentData
    ): CardTokenisationResult?

    suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String? = null
    ): NetworkResult<List<CardToken>>?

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
