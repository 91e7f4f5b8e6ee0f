/*
 * Checks a last-name entry and passes its label, placeholder, guide text, messages and
 * accessibility label to the shared ConsumerDataFieldComponent base under the field name
 * "last-name". When the config gives no validations, a default LastNameValidationResource is used
 * both in the base resource and in validateField, so the shown and returned messages agree.
 * validateField works on a trimmed copy. Blank input yields LN01, input rejected by
 * AeropayConsumerDataValidation.validateNameField yields LN02, and anything else succeeds.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.aeropaybutton.utils.AeropayConsumerDataValidation
import com.melnetor.checkout.models.ValidationResult

/**
 * Field component for entering last name within the Aeropay consumer data flow.
 *
 * @param componentConfig Styling, validation, and callback configuration.
 */
class LastNameFieldComponent(
    private val componentConfig: LastNameFieldComponentConfig
) : ConsumerDataFieldComponent<LastNameFieldComponentConfig, LastNameValidationResource>(
    fieldName = "last-name",
    fieldConfig = componentConfig,
    consumerDataFieldResource = ConsumerDataFieldComponentResource(
        label = componentConfig.label,
        placeholder = componentConfig.placeholder,
        guideText = componentConfig.guideText,
        validations = componentConfig.validations ?: LastNameValidationResource(),
        accessibilityLabel = componentConfig.accessibilityLabel
    )
) {

    override fun validateField(value: String): ValidationResult {
        val lastNameValidationResources = componentConfig.validations
            ?: LastNameValidationResource()

        // Trimming makes whitespace-only input such as "  " count as empty, so it gets LN01 rather
        // than LN02.
        return if (value.trim().isEmpty()) {
            ValidationResult.error(
                errorCode = "LN01",
                errorMessage = lastNameValidationResources.LN01,
                componentId = componentId
            )
        } else if (!AeropayConsumerDataValidation.validateNameField(value.trim())) {
            ValidationResult.error(
                errorCode = "LN02",
                errorMessage = lastNameValidationResources.LN02,
                componentId = componentId
            )
        } else {
            ValidationResult.success()
        }
    }

    /**
     * Returns the same code that validateField uses for a rejected name format.
     */
    override fun getCustomValidationCode(): String = "LN02"

    /**
     * At most 100 characters, the same limit as the first-name field.
     */
    override val maxLength: Int = 100
}
