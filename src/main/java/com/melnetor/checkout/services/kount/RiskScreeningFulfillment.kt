/*
 * Describes one fulfillment: its type, plus optional shipping details and recipient, each
 * defaulting to null.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

data class RiskScreeningFulfillment(
    @SerializedName("type")
    val type: FulfillmentType? = null,
    @SerializedName("shipping")
    val shipping: RiskScreeningShipping? = null,
    @SerializedName("recipientPerson")
    val recipientPerson: RiskScreeningRecipientPerson? = null,
)
