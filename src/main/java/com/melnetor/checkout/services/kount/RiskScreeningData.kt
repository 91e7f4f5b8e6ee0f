/*
 * Top-level risk screening payload that groups the screening flags, user IP, account, transaction,
 * line items and fulfillments, each under its same-named JSON key.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers fill only the parts they have.
 */
data class RiskScreeningData(
    @SerializedName("performRiskScreening")
    val performRiskScreening: Boolean? = null,
    @SerializedName("excludeDeviceData")
    val excludeDeviceData: Boolean? = null,
    @SerializedName("items")
    val items: List<RiskScreeningItem>? = null,
    @SerializedName("userIp")
    val userIp: String? = null,
    @SerializedName("account")
    val account: RiskScreeningAccount? = null,
    @SerializedName("fulfillments")
    val fulfillments: List<RiskScreeningFulfillment>? = null,
    @SerializedName("transaction")
    val transaction: RiskScreeningTransaction? = null,
)
