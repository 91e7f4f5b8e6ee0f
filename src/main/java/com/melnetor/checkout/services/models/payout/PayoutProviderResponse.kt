/*
 * Holds a payout provider's reply, mapped by Gson from the JSON keys named in each annotation.
 */
package com.melnetor.checkout.services.models.payout

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves it null.
 */
data class PayoutProviderResponse(
	@SerializedName("provider") val provider: String? = null,
	@SerializedName("paymentSource") val paymentSource: PayoutPaymentSource? = null,
	@SerializedName("payoutBatchId") val payoutBatchId: String? = null,
)
