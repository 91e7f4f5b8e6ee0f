package com.melnetor.checkout.components.paze.types

/**
 * Tells how to proceed with a Paze payment before authorisation.
 */
sealed class PazePreAuthorisationResult {

    /**
     * Continue: proceed with the Paze flow.
     */
    data object Proceed : PazePreAuthorisationResult()

    /**
     * Abort the Paze flow.
     */
    data object Cancel : PazePreAuthorisationResult()

    /**
     * Supply optional Paze transaction init data (e.g. [com.melnetor.checkout.services.kount.RiskScreeningData]).
     *
     * @param transactionInitData The Paze transaction init data.
     */
    data class TransactionInitData(
        val transactionInitData: PazeTransactionInitData
    ) : PazePreAuthorisationResult()
}
