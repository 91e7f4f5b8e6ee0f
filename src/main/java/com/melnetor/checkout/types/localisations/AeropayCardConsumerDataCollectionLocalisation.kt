/*
 * Groups per-field localisation for first name, last name, email address and phone number; each
 * defaults to null.
 */
package com.melnetor.checkout.types.localisations

data class AeropayCardConsumerDataCollectionLocalisation(
    val firstName: AeropayFirstNameFieldLocalisation? = null,
    val lastName: AeropayLastNameFieldLocalisation? = null,
    val emailAddress: AeropayEmailAddressFieldLocalisation? = null,
    val phoneNumber: AeropayPhoneNumberFieldLocalisation? = null
)
