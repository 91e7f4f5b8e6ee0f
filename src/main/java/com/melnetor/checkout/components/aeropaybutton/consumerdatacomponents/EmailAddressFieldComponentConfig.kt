/*
 * Config for the email field. It adds optional validation messages and passes everything else
 * unchanged to ConsumerDataFieldComponentConfig.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle

/**
 * When validations is null, EmailAddressFieldComponent falls back to a default
 * EmailAddressValidationResource, both for its resource and when validating.
 */
internal class EmailAddressFieldComponentConfig(
    label: String? = null,
    placeholder: String? = null,
    guideText: String? = null,
    accessibilityLabel: String? = null,
    val validations: EmailAddressValidationResource? = null,
    inputStyles: FieldInputStateStyles? = ConsumerDataFieldDefaults.inputStyles,
    labelStyles: FieldLabelStateStyles? = null,
    invalidTextStyle: FieldMessageStyle? = null,
    isDisabled: Boolean = false,
    onChange: (() -> Unit)? = null
) : ConsumerDataFieldComponentConfig(label, placeholder, guideText, accessibilityLabel, inputStyles, labelStyles, invalidTextStyle, isDisabled, onChange)
