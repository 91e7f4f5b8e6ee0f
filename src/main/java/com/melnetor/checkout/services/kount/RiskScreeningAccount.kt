package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

/**
 * Account information used for risk assessment.
 *
 * @property id Unique account identifier
 * @property creationDateTime Account creation date
 */
data class RiskScreeningAccount(
    /** A unique identifier for the account associated with the cardholder. */
    @SerializedName("id")
    val id: String? = null,

    /** The date the account was created. */
    @SerializedName("creationDateTime")
    val creationDateTime: String? = null,
)
