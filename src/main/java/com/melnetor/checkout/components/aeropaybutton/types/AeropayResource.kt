/*
 * Combines the resources for the pay-by-bank button and for card consumer data collection.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class AeropayResource(
    val payByBankButton: AeropayPayByBankButtonResource,
    val cardConsumerDataCollection: AeropayCardConsumerDataCollectionResource,
)
