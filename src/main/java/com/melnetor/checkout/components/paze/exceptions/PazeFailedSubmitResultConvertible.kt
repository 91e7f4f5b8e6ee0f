package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.models.FailedSubmitResult

/**
 * Implemented by Paze failures that can be converted into a structured `FailedSubmitResult`.
 */
internal interface PazeFailedSubmitResultConvertible {
    /**
     * Checked first by toPazeFailedSubmitResult, so implementers keep their correlation id and
     * details.
     */
    fun toFailedSubmitResult(): FailedSubmitResult
}
