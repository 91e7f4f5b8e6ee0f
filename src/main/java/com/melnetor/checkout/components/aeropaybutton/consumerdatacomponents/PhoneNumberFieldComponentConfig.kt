package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle

/**
 * Adds validations and a "+1" default prefixText to the base fields. prefixText is set here after
 * the base is built, not passed to the base constructor, and inputStyles defaults to
 * ConsumerDataFieldDefaults rather than null.
 */
class PhoneNumberFieldComponentConfig (
    label: String? = null,
    placeholder: String? = null,
    guideText: String? = null,
    accessibilityLabel: String? = null,
    val validations: PhoneNumberValidationResource? = null,
    prefixText: String? = "+1",
    inputStyles: FieldInputStateStyles? = ConsumerDataFieldDefaults.inputStyles,
    labelStyles: FieldLabelStateStyles? =null,
    invalidTextStyle: FieldMessageStyle? = null,
    isDisabled: Boolean = false,
    onChange: (() -> Unit)? = null
) : ConsumerDataFieldComponentConfig(
    label,
    placeholder,
    guideText,
    accessibilityLabel,
    inputStyles,
    labelStyles,
    invalidTextStyle,
    isDisabled,
    onChange
){
    /** The country code for phone numbers. Default Value: "+1" */
    init {
        this.prefixText = prefixText
    }
}
