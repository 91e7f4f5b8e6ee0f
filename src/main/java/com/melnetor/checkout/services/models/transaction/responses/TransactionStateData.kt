package com.melnetor.checkout.services.models.transaction.responses

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * Provide the transaction state data response information.
 * @property code State code of the PSP transaction.
 * @property message State message of the PSP transaction.
 */
@StabilityInferred(parameters = 1)
data class TransactionStateData(
    @SerializedName(value = "code", alternate = ["Code"])
    val code: String,
    @SerializedName(value = "message", alternate = ["Message"])
    val message: String
)
