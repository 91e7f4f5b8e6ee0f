package com.melnetor.checkout.components.paze.types

import com.melnetor.checkout.services.kount.RiskScreeningData

/**
 * Optional initialization data for a Paze transaction.
 *
 * @property riskScreeningData Risk screening data.
 */
data class PazeTransactionInitData(
    val riskScreeningData: RiskScreeningData? = null
)
