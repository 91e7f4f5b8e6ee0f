/*
 * Holds a merchant transaction's identifiers, dates, funding, approval, state and risk screening
 * data as an open, Gson-mapped class whose properties subclasses may override, and passes the
 * state string up to BaseTransactionResponse. getProviderResponseCode reads the provider's
 * response code out of the nested funding data.
 */
package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.kount.RiskScreeningData

/**
 * Base response for merchant transaction.
 */
open class MerchantTransactionResponse(
    state: String,
    @SerializedName("merchantTransactionId") open val merchantTransactionId: String,
    @SerializedName("systemTransactionId") open val systemTransactionId: String,
    @SerializedName("correlationId") open val correlationId: String? = null,
    @SerializedName("providerTransactionId") open val providerTransactionId: String = "",
    @SerializedName("merchantTransactionDate") open val merchantTransactionDate: String = "",
    @SerializedName("fundingData") open val fundingData: TransactionFundingData? = null,
    @SerializedName("approvalCode") open val approvalCode: String? = null,
    @SerializedName("stateData") open val stateData: TransactionStateData? = null,
    open val riskScreeningData: RiskScreeningData? = null,
) : BaseTransactionResponse(state) {

    /**
     * Returns an empty string when fundingData, its providerResponse or that code is null, so
     * callers get a String without checking each level.
     */
    fun getProviderResponseCode(): String {
        return fundingData?.providerResponse?.code ?: ""
    }
}
