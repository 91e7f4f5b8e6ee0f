/*
 * Holds bank account details that Gson maps to matching JSON keys. PayByBankFundingData.aeropay
 * fills it from an AeropayBankAccount.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.google.gson.annotations.SerializedName

data class PayByBankFundingBank(
    @SerializedName("accountId")
    val accountId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("accountLastFour")
    val accountLastFour: String,
    @SerializedName("accountType")
    val accountType: String
)
