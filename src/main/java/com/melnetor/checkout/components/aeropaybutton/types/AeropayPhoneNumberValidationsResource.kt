/*
 * Holds two required, non-null validation strings under the property names PN01 and PN02.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class AeropayPhoneNumberValidationsResource(
    val PN01: String,
    val PN02: String,
)
