package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

/**
 * Order fulfillment types.
 */
@Suppress("EnumEntryName")
enum class FulfillmentType {
    /** The Merchant sends the order to the cardholder via a carrier. */
    @SerializedName("Shipped")
    SHIPPED,

    /** The cardholder downloads the order from a website. */
    @SerializedName("Digital")
    DIGITAL,

    /** The cardholder picks up the order at a Merchant location. */
    @SerializedName("StorePickUp")
    STORE_PICKUP,

    /** The Merchant sends the order to the cardholder via local delivery. */
    @SerializedName("LocalDelivery")
    LOCAL_DELIVERY,

    /** The cardholder takes the order directly from an employee at a Merchant location. */
    @SerializedName("StoreDriveUp")
    STORE_DRIVE_UP,

    /** The cardholder receives the order in a personal meeting. */
    @SerializedName("InPerson")
    IN_PERSON
}
