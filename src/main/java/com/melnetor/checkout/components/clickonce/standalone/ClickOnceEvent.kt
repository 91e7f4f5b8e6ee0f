/*
 * Defines the closed set of events for the standalone click-once component, covering card
 * selection, CVC input, token loading and its outcome, loading and error flags, and config
 * changes.
 */
package com.melnetor.checkout.components.clickonce.standalone

import com.melnetor.checkout.models.CardToken

/**
 * Being sealed, a when over these events can be exhaustive without an else branch.
 */
sealed class ClickOnceEvent {

    data class SelectCard(val token: CardToken) : ClickOnceEvent()

    data class SelectCardPosition(val position: Int) : ClickOnceEvent()

    data class UpdateCvcValue(val value: String) : ClickOnceEvent()

    data class UpdateCvcFocus(val isFocused: Boolean) : ClickOnceEvent()

    /**
     * Carries no data, so a single shared instance serves.
     */
    object LoadTokens : ClickOnceEvent()

    data class SetLoading(val isLoading: Boolean) : ClickOnceEvent()

    /**
     * Unlike TokenLoadFailed, the message may be null.
     */
    data class SetError(val message: String?) : ClickOnceEvent()

    data class TokensLoaded(val tokens: List<CardToken>) : ClickOnceEvent()

    data class TokenLoadFailed(val error: String) : ClickOnceEvent()

    data class UpdateConfig(val config: ClickOnceStandaloneComponentConfig) : ClickOnceEvent()
}
