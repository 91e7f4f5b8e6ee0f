/*
 * Fills in unset styling and required-icon options on the four card fields (card number, expiry
 * date, CVC, holder name) from the matching options on the parent new-card configuration. Each
 * option is copied only where the parent sets it and the field's own value is still null, so a
 * field-level setting always wins over the parent one. The four passes are independent and change
 * the field configs in place. A null field config is skipped.
 */
package com.melnetor.checkout.components.newCard

import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldStyle

internal object NewCardFieldStylePropagation {

    private fun propagateRequiredIcon(config: FieldComponentConfig?, requiredIcon: Boolean) {
        // A non-null field value means the field chose its own setting, so it is kept. A null
        // field config also yields null here, falls through to the null check below and is left
        // alone.
        if (config?.displayRequiredIcon != null) return
        if (config != null) {
            config.displayRequiredIcon = requiredIcon
        }
    }

    private fun propagateComponentStyles(config: FieldComponentConfig?, style: FieldStyle) {
        if (config?.componentStyles != null) return
        if (config != null) {
            config.componentStyles = style
        }
    }

    private fun propagateInputStyles(config: FieldComponentConfig?, style: FieldInputStateStyles) {
        if (config?.inputStyles != null) return
        if (config != null) {
            config.inputStyles = style
        }
    }

    private fun propagateLabelStyles(config: FieldComponentConfig?, style: FieldLabelStateStyles) {
        if (config?.labelStyles != null) return
        if (config != null) {
            config.labelStyles = style
        }
    }

    fun apply(config: NewCardComponentConfig) {
        val fields = config.fields

        // Example: the parent's displayRequiredIcon is true, cvc is set to false and cardNumber is
        // unset. cardNumber becomes true and cvc stays false. A null parent value leaves every
        // field untouched.
        config.displayRequiredIcon?.let { requiredIcon ->
            propagateRequiredIcon(fields.cardNumber, requiredIcon)
            propagateRequiredIcon(fields.expiryDate, requiredIcon)
            propagateRequiredIcon(fields.cvc, requiredIcon)
            propagateRequiredIcon(fields.holderName, requiredIcon)
        }

        config.componentStyles?.let { style ->
            propagateComponentStyles(fields.cardNumber, style)
            propagateComponentStyles(fields.expiryDate, style)
            propagateComponentStyles(fields.cvc, style)
            propagateComponentStyles(fields.holderName, style)
        }

        config.inputStyles?.let { inputStyle ->
            propagateInputStyles(fields.cardNumber, inputStyle)
            propagateInputStyles(fields.expiryDate, inputStyle)
            propagateInputStyles(fields.cvc, inputStyle)
            propagateInputStyles(fields.holderName, inputStyle)
        }

        config.labelStyles?.let { labelStyle ->
            propagateLabelStyles(fields.cardNumber, labelStyle)
            propagateLabelStyles(fields.expiryDate, labelStyle)
            propagateLabelStyles(fields.cvc, labelStyle)
            propagateLabelStyles(fields.holderName, labelStyle)
        }
    }
}
