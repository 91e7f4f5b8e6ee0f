/*
 * Acts as a (Boolean) -> Unit callback that stores each reported loading flag in the wrapped
 * isLinkBankLoading state.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableState

internal class LinkBankLoadingSetter(
    private val isLinkBankLoading: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        isLinkBankLoading.value = loading
    }
}
