/*
 * Groups the optional text sets for the pay-by-bank button and for card consumer data collection.
 */
package com.melnetor.checkout.types.localisations

data class AeropayLocalisation(
    val payByBankButton: AeropayPayByBankButtonLocalisation? = null,
    val cardConsumerDataCollection: AeropayCardConsumerDataCollectionLocalisation? = null
)
