/*
 * Holds an immutable snapshot of the click-once flow: loading flag, tokens, selection, card data,
 * error, payment result and mode. Its defaults describe an idle state in TOKEN_SELECTION with
 * nothing selected.
 */
package com.melnetor.checkout.components.clickonce.state

import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.SubmitResult

data class ClickOnceState(
    val isLoading: Boolean = false,
    val tokens: List<CardToken> = emptyList(),
    val selectedToken: CardToken? = null,
    val cardData: CardComponentData? = null,
    val error: String? = null,
    val paymentResult: SubmitResult? = null,
    val mode: Mode = Mode.TOKEN_SELECTION
) {
    /**
     * Mode is a single field, so exactly one of these stages holds at a time.
     */
    enum class Mode {
        TOKEN_SELECTION,
        NEW_CARD_ENTRY,
        PAYMENT_PROCESSING,
        PAYMENT_RESULT
    }
}
