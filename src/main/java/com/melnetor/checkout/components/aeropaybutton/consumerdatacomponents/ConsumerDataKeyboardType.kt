/*
 * Keyboard choices for consumer-data fields, mapped to Compose keyboard types by
 * ConsumerDataFieldComponent.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

enum class ConsumerDataKeyboardType {
    TEXT, EMAIL, PHONE
}
