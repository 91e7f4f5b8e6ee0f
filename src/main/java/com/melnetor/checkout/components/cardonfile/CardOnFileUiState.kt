/*
 * Represents the card-on-file list's load lifecycle as a closed set. Only Success carries tokens
 * and only Error carries a message.
 */
package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.models.CardToken

sealed class CardOnFileUiState {
    object Idle : CardOnFileUiState()
    object Loading : CardOnFileUiState()
    data class Success(val tokens: List<CardToken>) : CardOnFileUiState()
    object Empty : CardOnFileUiState()
    data class Error(val message: String) : CardOnFileUiState()
}
