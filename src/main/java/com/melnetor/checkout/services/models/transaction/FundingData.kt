/*
 * Carries transaction funding as card or pay-by-bank data, serialized by Gson; both are optional
 * and default to null.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankFundingData

data class FundingData(
    @SerializedName("card")
    val card: CardData? = null,
    @SerializedName("payByBank")
    val payByBank: PayByBankFundingData? = null
)
