/*
 * Handles a phone field whose input is cut down to at most ten national digits on each change and
 * shown through USPhoneNumberVisualTransformation. The number is checked and exported with a
 * prefix, taken from the config's prefixText or "+1" by default. The companion helpers hold the
 * logic: normalizedDisplayDigits strips non-digits and an already typed prefix, and
 * formattedPhoneNumber adds the prefix back. onBeforeChange, validateField and
 * getFormattedValueOrNull all go through these helpers, so the text returned on each change never
 * repeats the prefix.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import androidx.compose.ui.text.input.VisualTransformation
import com.melnetor.checkout.components.aeropaybutton.utils.AeropayConsumerDataValidation
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.utils.USPhoneNumberVisualTransformation

/**
 * Field component for entering phone numbers in the Aeropay consumer data flow.
 */
class PhoneNumberFieldComponent(
    private val componentConfig: PhoneNumberFieldComponentConfig
) : ConsumerDataFieldComponent<PhoneNumberFieldComponentConfig, PhoneNumberValidationResource>(
    fieldName = "phone-number",
    fieldConfig = componentConfig,
    consumerDataFieldResource = ConsumerDataFieldComponentResource(
        label = componentConfig.label,
        placeholder = componentConfig.placeholder,
        guideText = componentConfig.guideText,
        validations = componentConfig.validations ?: PhoneNumberValidationResource(),
        accessibilityLabel = componentConfig.accessibilityLabel
    ),
    keyboardType = ConsumerDataKeyboardType.PHONE
) {
    /**
     * Ten digits for the national part without the prefix, matching take(10) in
     * normalizedDisplayDigits.
     */
    override val maxLength: Int = 10

    /**
     * Returns the US phone number visual transformation.
     */
    override fun visualTransformation(): VisualTransformation = USPhoneNumberVisualTransformation()

    /**
     * Validates the phone number with the configured prefix (defaults to +1) prepended.
     */
    override fun validateField(value: String): ValidationResult {

        val phoneNumberValidationResources = componentConfig.validations
            ?: PhoneNumberValidationResource()
        val trimmedValue = value.trim()

        val prefix = componentConfig.prefixText ?: "+1"
        // This is built before the empty check. For blank input it is "" and goes unused because
        // the PN01 branch is taken first.
        val fullPhoneNumber = formattedPhoneNumber(trimmedValue, prefix)

        return if (trimmedValue.isEmpty()) {
            ValidationResult.error(
                errorCode = "PN01",
                errorMessage = phoneNumberValidationResources.PN01,
                componentId = componentId
            )
        } else if (!AeropayConsumerDataValidation.validatePhoneNumberField(fullPhoneNumber)) {
            ValidationResult.error(
                errorCode = "PN02",
                errorMessage = phoneNumberValidationResources.PN02,
                componentId = componentId
            )
        } else {
            ValidationResult.success()
        }
    }

    /**
     * Returns the phone number formatted with the configured prefix to pass downstream.
     * Example output: `+15551234567`.
     */
    fun getFormattedValueOrNull(): Any? {
        val prefix = componentConfig.prefixText ?: "+1"
        // Uses the current value from the base component, so the result is "" when no digits have
        // been entered.
        return formattedPhoneNumber(value, prefix)
    }

    fun getFormattedValue(): String = getFormattedValueOrNull() as String

    override fun onBeforeChange(value: String): String {
        val prefix = componentConfig.prefixText ?: "+1"
        // Runs on every edit, so pasting "+1 555 123 4567" is stored as "5551234567". The digits
        // are "15551234567", the text starts with "+1", so the leading 1 is dropped.
        return normalizedDisplayDigits(value, prefix)
    }

    override fun getCustomValidationCode(): String = "PN02"

    companion object {
        internal fun normalizedDisplayDigits(value: String?, prefixText: String): String {
            val trimmedValue = value?.trim() ?: return ""
            // Removes every non-digit character, including spaces, brackets, dashes and the plus
            // sign.
            var digits = trimmedValue.replace("\\D".toRegex(), "")
            // Text with no digits at all, such as "()-", becomes empty.
            if (digits.isEmpty()) return ""

            val prefixDigits = prefixText.replace("\\D".toRegex(), "")
            // The prefix is counted as present if the raw text starts with it, or if the digits
            // are exactly the prefix digits plus ten and begin with them. So "15551234567" (11
            // digits) loses its leading 1, but the ten-digit "1555123456" keeps it.
            val prefixAlreadyApplied = trimmedValue.startsWith(prefixText) ||
                (digits.length == prefixDigits.length + 10 && digits.startsWith(prefixDigits))

            if (prefixAlreadyApplied) {
                digits = digits.drop(prefixDigits.length)
            }

            // Extra digits are cut off from the end. For example, "555123456789" has no prefix
            // match and becomes "5551234567".
            return digits.take(10)
        }

        internal fun formattedPhoneNumber(value: String?, prefixText: String): String {
            val digits = normalizedDisplayDigits(value, prefixText)
            // Returns empty rather than the bare prefix when there are no digits.
            if (digits.isEmpty()) return ""
            return "$prefixText$digits"
        }

        /**
         * Same as normalizedDisplayDigits, but the prefix defaults to "+1" when none is passed.
         */
        internal fun displayDigits(value: String?, prefixText: String = "+1"): String {
            return normalizedDisplayDigits(value, prefixText)
        }
    }
}
