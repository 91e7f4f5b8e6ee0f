/*
 * Bundles optional payout error fields, including state data and an HTTP status code, into one
 * value.
 */
package com.melnetor.checkout.models.payout

import com.melnetor.checkout.exceptions.PayoutStateData

/**
 * All fields default to null; only details is var and holds a mutable list.
 */
data class PayOutError(
    val state: String? = null,
    val stateData: PayoutStateData? = null,
    val merchantTransactionId: String? = null,
    val merchantTransactionDate: String? = null,
    val systemTransactionId: String? = null,
    val errorCode: String? = null,
    val errorReason: String? = null,
    val correlationId: String? = null,
    val httpStatusCode: Int? = null,
    var details: MutableList<String>? = null
)
