/*
 * Lists the four display states that choose a field's input style.
 */
package com.melnetor.checkout.components.fieldcomponents

enum class FieldValidationDisplay {
    PRISTINE,
    ACTIVE,
    VALID,
    INVALID
}
