/*
 * Packages a focus-change callback as an object that forwards the captured values and the new
 * focus flag to handleFocusStateChanged.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Holds the state holders by reference, so every call works on their current values rather than on
 * a snapshot taken at construction.
 */
internal class OtpFocusChangeReference(
    private val length: Int,
    private val onFocus: () -> Unit,
    private val onBlur: () -> Unit,
    private val focusedCellIndex: MutableState<Int?>,
    private val selectedCellIndex: MutableIntState,
) : Function1<Boolean, Unit> {
    override fun invoke(hasFocus: Boolean) {
        // Calls the handleFocusStateChanged helper of OTPCodeInputView.
        handleFocusStateChanged(
            length,
            onFocus,
            onBlur,
            focusedCellIndex,
            selectedCellIndex,
            hasFocus
        )
    }
}
