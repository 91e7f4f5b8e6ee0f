package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.styles.CardOnFileStyle

/**
 * Configuration for the default delete confirmation modal.
 */
data class DeleteModalConfig(
    var deleteConfirmText: String = CardOnFileStrings.Dialog.DELETE_CONFIRM_TEXT,
    var deleteConfirmButtonText: String = CardOnFileStrings.Dialog.DELETE_CONFIRM_BUTTON,
    var deleteCancelButtonText: String = CardOnFileStrings.Dialog.DELETE_CANCEL_BUTTON,
    var dialogStyles: CardOnFileStyle.DialogStyles = CardOnFileStyle.DialogStyles()
)
