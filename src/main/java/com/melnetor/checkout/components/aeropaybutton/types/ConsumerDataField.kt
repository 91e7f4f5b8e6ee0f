/*
 * Lists the four consumer data fields, each paired with a string id.
 */
package com.melnetor.checkout.components.aeropaybutton.types

enum class ConsumerDataField(val id: String) {
    FIRST_NAME("firstName"),
    LAST_NAME("lastName"),
    EMAIL("email"),
    PHONE_NUMBER("phoneNumber")
}
