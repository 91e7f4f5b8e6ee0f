/*
 * Lists the click-once card flow's events as one sealed hierarchy. Events with no payload are
 * singleton objects; those carrying tokens, a card, card data, a submit result or error text are
 * data classes, compared by value.
 */
package com.melnetor.checkout.components.clickonce.state

import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.SubmitResult

sealed class ClickOnceEvent {
    object FetchTokens : ClickOnceEvent()
    data class TokensFetched(val tokens: List<CardToken>) : ClickOnceEvent()
    data class SelectToken(val token: CardToken) : ClickOnceEvent()
    object ClearSelection : ClickOnceEvent()
    object SwitchToNewCard : ClickOnceEvent()
    object SwitchToCardSelection : ClickOnceEvent()
    data class UpdateCardData(val cardData: CardComponentData) : ClickOnceEvent()
    object ProcessPayment : ClickOnceEvent()
    data class PaymentCompleted(val result: SubmitResult) : ClickOnceEvent()
    data class PaymentFailed(val error: String) : ClickOnceEvent()
    data class DeleteToken(val token: CardToken) : ClickOnceEvent()
    /**
     * The token defaults to null, so a deletion outcome can be built from the success flag alone.
     */
    data class TokenDeleted(val success: Boolean, val token: CardToken? = null) : ClickOnceEvent()
}
