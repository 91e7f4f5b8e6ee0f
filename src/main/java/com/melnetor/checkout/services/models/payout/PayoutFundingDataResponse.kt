/*
 * Wraps an optional providerResponse, which stays null when the JSON omits that key.
 */
package com.melnetor.checkout.services.models.payout

import com.google.gson.annotations.SerializedName

data class PayoutFundingDataResponse(
    @SerializedName("providerResponse")
    val providerResponse: PayoutProviderResponse? = null
)
