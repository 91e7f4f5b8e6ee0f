/*
 * Wraps the phone number validation strings on their own, without any of the field's display text.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class AeropayPhoneNumberValidationResource(
    val validations: AeropayPhoneNumberValidationsResource,
)
