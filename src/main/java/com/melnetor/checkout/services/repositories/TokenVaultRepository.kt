/*
 * Implements ITokenVaultRepository as a thin pass-through to UnityService. Each method forwards
 * its arguments in the same order and returns the nullable NetworkResult unchanged. No caching or
 * state is kept beyond the injected service.
 */
package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.NetworkResult

/**
 * The class is internal, so code outside the module reaches it only through ITokenVaultRepository.
 */
internal class TokenVaultRepository(private val unityService: UnityService) : ITokenVaultRepository {

    override suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: CardComponentData,
        customerConsentData: CustomerConsentData
    ): NetworkResult<CardTokenisationResult>? {
        return unityService.tokenizeCard(ownerType, ownerId, cardComponentData, customerConsentData)
    }

    override suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String?
    ): NetworkResult<RetrieveCardTokensResponse>? {
        // panType has no default here, but an override inherits the interface default of null. A
        // call without it therefore forwards null.
        return unityService.retrieveCardTokens(ownerType, ownerId, shopperId, panType)
    }

    override suspend fun deleteCardToken(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        cardType: String,
        tokenId: String
    ): NetworkResult<DeleteCardTokenResponse>? {
        // All five arguments are Strings, so reordering them here or in UnityService would still
        // compile while sending the wrong values.
        return unityService.deleteCardToken(ownerType, ownerId, shopperId, cardType, tokenId)
    }

    override suspend fun updateCardToken(
        ownerType: String,
        ownerId: String,
        cardType: String,
        tokenId: String,
        month: String,
        year: String
    ): NetworkResult<UpdateCardTokenResponse>? {
        // The month and year strings are passed on without any format or range check. Unlike
        // deleteCardToken, this call takes no shopperId.
        return unityService.updateCardToken(ownerType, ownerId, cardType, tokenId, month, year)
    }
}
