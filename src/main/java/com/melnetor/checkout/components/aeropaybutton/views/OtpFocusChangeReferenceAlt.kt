/*
 * Turns focus changes into calls to handleFocusStateChanged, passing the length, both callbacks
 * and both cell-index holders fixed at construction.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class OtpFocusChangeReferenceAlt(
    private val length: Int,
    private val onFocus: () -> Unit,
    private val onBlur: () -> Unit,
    private val focusedCellIndex: MutableState<Int?>,
    private val selectedCellIndex: MutableIntState,
) : Function1<Boolean, Unit> {
    /**
     * Runs once per focus change; hasFocus is passed last, after the captured values.
     */
    override fun invoke(hasFocus: Boolean) {
        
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
