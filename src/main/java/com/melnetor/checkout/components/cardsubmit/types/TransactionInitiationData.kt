/*
 * Holds the optional PSD2 and risk screening inputs supplied when a transaction starts; either may
 * stay null.
 */
package com.melnetor.checkout.components.cardsubmit.types

import com.melnetor.checkout.services.kount.RiskScreeningData

/**
 * Data provided when initiating a transaction.
 */
data class TransactionInitiationData(
    val psd2Data: Psd2Data? = null,
    val riskScreeningData: RiskScreeningData? = null
) {
    /**
     * Uses the transaction model's ScaExemptionType, not the enum of the same name in this
     * package.
     */
    data class Psd2Data(
        val scaExemption: com.melnetor.checkout.services.models.transaction.ScaExemptionType? = null
    )
}
