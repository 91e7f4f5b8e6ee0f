/*
 * Groups optional PSD2 and risk screening inputs for starting a Google Pay transaction; every
 * field defaults to null, so an empty instance is valid.
 */
package com.melnetor.checkout.components.googlepay.types

import com.melnetor.checkout.services.kount.RiskScreeningData
import com.melnetor.checkout.services.models.transaction.ScaExemptionType

data class GooglePayTransactionInitData(
    val psd2Data: Psd2Data? = null,
    val riskScreeningData: RiskScreeningData? = null,
) {

    data class Psd2Data(
        val scaExemption: ScaExemptionType? = null,
    )

}
