/*
 * Describes how a transaction is made through entry type, funding type and intent. Each is
 * optional, defaults to null and is mapped by Gson.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

data class TransactionMethod(
    @SerializedName("entryType") val entryType: String? = null,
    @SerializedName("fundingType") val fundingType: String? = null,
    @SerializedName("intent") val intent: String? = null
)
