/*
 * Resource for consumer-data fields that turns a null guide text or accessibility label into an
 * empty string before passing all values to FieldComponentResource.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentResource

class ConsumerDataFieldComponentResource<V>(
    label: String,
    placeholder: String,
    guideText: String? = null,
    validations: V,
    accessibilityLabel: String? = null,
): FieldComponentResource<V>(
    label,
    placeholder,
    guideText ?: "",
    validations,
    accessibilityLabel ?: ""
)
