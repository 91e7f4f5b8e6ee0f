/*
 * Immutable snapshot of the four consumer data text values, each defaulting to empty.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class ConsumerDataFormValue(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phoneNumber: String = ""
)
