package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.models.CardToken

/**
 * State management for card on file view
 */
internal data class CardOnFileViewState(
    val selectedToken: CardToken? = null,
    val successMessage: String = "",
    val errorMessage: String = "",
    val showDeleteDialog: Boolean = false,
    val tokenToDelete: CardToken? = null
)
