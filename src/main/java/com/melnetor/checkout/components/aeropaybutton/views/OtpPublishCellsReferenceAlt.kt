/*
 * Forwards each new array of cell characters, with its rendered flag, to publishCells together
 * with the callbacks and state holders captured at construction.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableState

internal class OtpPublishCellsReferenceAlt(
    private val onCodeChange: (String) -> Unit,
    private val onChange: () -> Unit,
    private val onEntryCompleted: (Int) -> Unit,
    private val onComplete: () -> Unit,
    private val cells: MutableState<Array<Char?>>,
    private val inputRef: MutableState<OtpCodeEditText?>,
) : Function2<Array<Char?>, Boolean, Unit> {
    /**
     * The array reference is passed on unchanged, not copied.
     */
    override fun invoke(characters: Array<Char?>, rendered: Boolean) {
        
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
