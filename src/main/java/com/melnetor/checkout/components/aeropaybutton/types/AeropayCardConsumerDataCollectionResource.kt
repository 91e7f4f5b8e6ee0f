package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Class of strings to be used for [AeropayCardConsumerDataCollectionResource.firstName],
 * [AeropayCardConsumerDataCollectionResource.lastName],
 * [AeropayCardConsumerDataCollectionResource.emailAddress] and
 * [AeropayCardConsumerDataCollectionResource.phoneNumber].
 */
data class AeropayCardConsumerDataCollectionResource(
    val firstName: AeropayFirstNameFieldResource,
    val lastName: AeropayLastNameFieldResource,
    val emailAddress: AeropayEmailAddressFieldResource,
    val phoneNumber: AeropayPhoneNumberFieldResource
)
