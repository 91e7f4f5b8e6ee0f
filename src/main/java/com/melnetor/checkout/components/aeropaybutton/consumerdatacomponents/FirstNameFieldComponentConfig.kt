/*
 * Holds the settings for a first-name field: display texts, an optional set of error messages,
 * styles, a disabled flag and a change callback. Only validations is kept as a property here.
 * Everything else is passed to ConsumerDataFieldComponentConfig.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle

/**
 * inputStyles defaults to ConsumerDataFieldDefaults.inputStyles, while labelStyles and
 * invalidTextStyle default to null. A null validations value makes FirstNameFieldComponent fall
 * back to the defaults in FirstNameValidationResource.
 */
class FirstNameFieldComponentConfig(
    label: String? = null,
    placeholder: String? = null,
    guideText: String? = null,
    accessibilityLabel: String? = null,
    val validations: FirstNameValidationResource? = null,
    inputStyles: FieldInputStateStyles? = ConsumerDataFieldDefaults.inputStyles,
    labelStyles: FieldLabelStateStyles? = null,
    invalidTextStyle: FieldMessageStyle? = null,
    isDisabled: Boolean = false,
    onChange: (() -> Unit)? = null
) : ConsumerDataFieldComponentConfig(
    label = label,
    placeholder = placeholder,
    guideText = guideText,
    onChange = onChange,
    inputStyles = inputStyles,
    labelStyles = labelStyles,
    invalidTextStyle = invalidTextStyle,
    isDisabled = isDisabled,
    accessibilityLabel = accessibilityLabel
)
