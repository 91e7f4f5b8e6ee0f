package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.models.CardToken

/**
 * View helpers for card on file management
 */
interface CardOnFileViewHelpers {
    /**
     * ViewHelper for showing success/error messages and delete confirmation for card operations
     */
    fun showSuccess(message: String)
    fun showError(message: String)
    fun requestDeleteToken(token: CardToken)
    /**
     * Takes no token, so it acts on the one given to requestDeleteToken.
     */
    fun confirmDeleteToken()
    fun dismissDeleteDialog()
    fun dismissNotifications()
}
