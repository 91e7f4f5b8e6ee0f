package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

// Carries the fields of RiskScreeningData plus a deviceSessionId
data class RiskScreeningRequestData(
	@SerializedName("performRiskScreening")
	val performRiskScreening: Boolean? = null,

	@SerializedName("excludeDeviceData")
	val excludeDeviceData: Boolean? = null,

	@SerializedName("deviceSessionId")
	val deviceSessionId: String? = null,

	@SerializedName("items")
	val items: List<RiskScreeningItem>? = null,

	@SerializedName("userIp")
	val userIp: String? = null,

	@SerializedName("account")
	val account: RiskScreeningAccount? = null,

	@SerializedName("fulfillments")
	val fulfillments: List<RiskScreeningFulfillment>? = null,

	@SerializedName("transaction")
	val transaction: RiskScreeningTransaction? = null
) {
	/** Creates a copy with an updated deviceSessionId. */
	fun withDeviceSessionId(sessionId: String): RiskScreeningRequestData =
		copy(deviceSessionId = sessionId)

	/**
	 * Copies each RiskScreeningData field one to one. The device session ID is the only value not
	 * taken from data, and it stays null when omitted. A field added to either class must be
	 * mapped here, or it is silently left out of the request.
	 */
	companion object {
		/** Builds a request DTO from a [RiskScreeningData] plus an optional device session ID. */
		fun from(
			data: RiskScreeningData,
			deviceSessionId: String? = null
		): RiskScreeningRequestData =
			RiskScreeningRequestData(
				performRiskScreening = data.performRiskScreening,
				excludeDeviceData = data.excludeDeviceData,
				deviceSessionId = deviceSessionId,
				items = data.items,
				userIp = data.userIp,
				account = data.account,
				fulfillments = data.fulfillments,
				transaction = data.transaction
			)
	}
}
