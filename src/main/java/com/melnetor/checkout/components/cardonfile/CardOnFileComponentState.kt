/*
 * Pairs a CardOnFileUiState with loading and message values; only selectedTokenId may be omitted.
 */
package com.melnetor.checkout.components.cardonfile

data class CardOnFileComponentState(
    val uiState: CardOnFileUiState,
    val isLoading: Boolean,
    val errorMessage: String?,
    val successMessage: String?,
    val selectedTokenId: String? = null,
)
