/*
 * Base config for consumer-data fields. It always marks them required and validated on blur, turns
 * a null label and placeholder into empty strings, and exposes isDisabled as the inverse of
 * isEnabled.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle

open class ConsumerDataFieldComponentConfig(
    label: String? = null,
    placeholder: String? = null,
    guideText: String? = null,
    accessibilityLabel: String? = null,
    inputStyles: FieldInputStateStyles? = ConsumerDataFieldDefaults.inputStyles,
    labelStyles: FieldLabelStateStyles? = null,
    invalidTextStyle: FieldMessageStyle? = null,
    isDisabled: Boolean = false,
    onChange: (() -> Unit)? = null
) : FieldComponentConfig(
    label = label ?: "",
    placeholder = placeholder ?: "",
    isRequired = true,
    isEnabled = !isDisabled,
    inputStyles = inputStyles,
    labelStyles = labelStyles,
    invalidTextStyle = invalidTextStyle,
    validateOnBlur = true
) {
    /**
     * These three are not parameters of the FieldComponentConfig constructor call, so they are
     * assigned after it runs.
     */
    init {
        this.guideText = guideText
        this.accessibilityLabel = accessibilityLabel
        this.onChange = onChange
    }

    // Map isDisabled to isEnabled (inverse relationship)
    var isDisabled: Boolean
        get() = !isEnabled
        set(value) {
            // isDisabled stores nothing itself, so setting it to true sets isEnabled to false.
            isEnabled = !value
        }
}
