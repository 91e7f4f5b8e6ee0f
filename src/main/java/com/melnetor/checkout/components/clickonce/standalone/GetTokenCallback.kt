package com.melnetor.checkout.components.clickonce.standalone

import com.melnetor.checkout.models.CardToken

/**
 * Callback interface for receiving card tokens
 */
interface GetTokenCallback {
    /**
     * Called when the card tokens have been successfully retrieved
     * @param tokens List of CardToken objects representing the retrieved cards
     */
    fun onSuccess(tokens: List<CardToken>)

    /**
     * Called when an error occurs while retrieving the card tokens
     * @param errorMessage Description of what went wrong during the retrieval
     */
    fun onFailure(errorMessage: String)
}
