/*
 * Holds Compose-observable dialog visibility and card network plus a pending result callback. show
 * stores the callback and reveals the dialog; submit, hide or cancel closes it, hands the callback
 * the CVC or null, then clears state.
 */
package com.melnetor.checkout.components.googlepay.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State holder for the CVC verification dialog.
 */
class CvcVerificationDialogState {
    var isVisible: Boolean by mutableStateOf(false)
        private set

    var cardNetwork: String? by mutableStateOf(null)
        private set

    private var resolveCallback: ((String?) -> Unit)? = null

    fun show(cardNetwork: String? = null, onResult: (String?) -> Unit) {
        this.cardNetwork = cardNetwork
        this.resolveCallback = onResult
        this.isVisible = true
    }

    fun hide() {
        isVisible = false
        resolveCallback?.invoke(null)
        clearState()
    }

    fun onSubmit(cvc: String) {
        isVisible = false
        resolveCallback?.invoke(cvc)
        clearState()
    }

    fun onCancel() {
        hide()
    }

    /**
     * Dropping the callback here means a repeated hide or submit finds none, so each show delivers
     * its result at most once.
     */
    private fun clearState() {
        resolveCallback = null
        cardNetwork = null
    }
}
