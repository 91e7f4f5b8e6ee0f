/*
 * Checks a first-name entry and passes its label, placeholder, guide text, messages and
 * accessibility label to the shared ConsumerDataFieldComponent base under the field name
 * "first-name". When the config gives no validations, a default FirstNameValidationResource is
 * used both in the base resource and in validateField, so the messages shown and the messages
 * returned match. validateField works on a trimmed copy. Blank input yields FN01, input rejected
 * by AeropayConsumerDataValidation.validateNameField yields FN02, and anything else succeeds.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.aeropaybutton.utils.AeropayConsumerDataValidation
import com.melnetor.checkout.models.ValidationResult

/**
 * Field component for entering first name within the Aeropay consumer data flow.
 *
 * @param componentConfig Styling, validation, and callback configuration.
 */
class FirstNameFieldComponent(
    private val componentConfig: FirstNameFieldComponentConfig
) : ConsumerDataFieldComponent<FirstNameFieldComponentConfig, FirstNameValidationResource>(
    fieldName = "first-name",
    fieldConfig = componentConfig,
    consumerDataFieldResource = ConsumerDataFieldComponentResource(
        label = componentConfig.label,
        placeholder = componentConfig.placeholder,
        guideText = componentConfig.guideText,
        validations = componentConfig.validations ?: FirstNameValidationResource(),
        accessibilityLabel = componentConfig.accessibilityLabel
    )
) {

    override fun validateField(value: String): ValidationResult {
        val firstNameValidationResources = componentConfig.validations
            ?: FirstNameValidationResource()

        // Trimming makes whitespace-only input such as "   " count as empty, so it gets FN01
        // rather than FN02.
        return if (value.trim().isEmpty()) {
            ValidationResult.error(
                errorCode = "FN01",
                errorMessage = firstNameValidationResources.FN01,
                componentId = componentId
            )
        } else if (!AeropayConsumerDataValidation.validateNameField(value.trim())) {
            ValidationResult.error(
                errorCode = "FN02",
                errorMessage = firstNameValidationResources.FN02,
                componentId = componentId
            )
        } else {
            ValidationResult.success()
        }
    }

    /**
     * Returns the same code that validateField uses for a rejected name format.
     */
    override fun getCustomValidationCode(): String = "FN02"

    /**
     * At most 100 characters, the same limit as the last-name field.
     */
    override val maxLength: Int = 100
}
