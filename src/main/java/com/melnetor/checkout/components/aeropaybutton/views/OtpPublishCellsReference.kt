/*
 * Packages a two-argument callback as an object: each invoke hands the four captured callbacks,
 * the cells and inputRef holders, and the incoming characters and rendered flag to publishCells.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableState

/**
 * Implements Function2 so an instance fits wherever an (Array<Char?>, Boolean) -> Unit is
 * expected.
 */
internal class OtpPublishCellsReference(
    private val onCodeChange: (String) -> Unit,
    private val onChange: () -> Unit,
    private val onEntryCompleted: (Int) -> Unit,
    private val onComplete: () -> Unit,
    private val cells: MutableState<Array<Char?>>,
    private val inputRef: MutableState<OtpCodeEditText?>,
) : Function2<Array<Char?>, Boolean, Unit> {
    override fun invoke(characters: Array<Char?>, rendered: Boolean) {
        // Calls the publishCells helper of OTPCodeInputView.
        publishCells(
            onCodeChange,
            onChange,
            onEntryCompleted,
            onComplete,
            cells,
            inputRef,
            characters,
            rendered
        )
    }
}
