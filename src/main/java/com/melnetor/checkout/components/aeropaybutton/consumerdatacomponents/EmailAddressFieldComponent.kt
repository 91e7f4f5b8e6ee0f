/*
 * Email input for consumer data. It uses the email keyboard, caps input at 128 characters and
 * validates the trimmed text. It returns EA01 when the text is blank and EA02 when
 * AeropayConsumerDataValidation rejects it, with messages taken from the config's validations or
 * the default resource.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import com.melnetor.checkout.components.aeropaybutton.utils.AeropayConsumerDataValidation
import com.melnetor.checkout.models.ValidationResult

internal class EmailAddressFieldComponent(
    private val componentConfig: EmailAddressFieldComponentConfig
) : ConsumerDataFieldComponent<EmailAddressFieldComponentConfig, EmailAddressValidationResource>(
    fieldName = "email-address",
    fieldConfig = componentConfig,
    consumerDataFieldResource = ConsumerDataFieldComponentResource(
        label = componentConfig.label,
        placeholder = componentConfig.placeholder,
        guideText = componentConfig.guideText,
        validations = componentConfig.validations ?: EmailAddressValidationResource(),
        accessibilityLabel = componentConfig.accessibilityLabel
    ),
    keyboardType = ConsumerDataKeyboardType.EMAIL
) {
    override fun validateField(value: String): ValidationResult {
        // Read again from the config rather than from the resource, with the same default.
        val validations = componentConfig.validations ?: EmailAddressValidationResource()
        val trimmed = value.trim()

        if (trimmed.isEmpty()) {
            return ValidationResult.error(
                "EA01",
                validations.EA01,
                componentId
            )
        }

        if (!AeropayConsumerDataValidation.validateEmailField(trimmed)) {
            return ValidationResult.error(
                "EA02",
                validations.EA02,
                componentId
            )
        }

        return ValidationResult.success()
    }

    override val maxLength: Int = 128

    /**
     * Externally applied errors reuse EA02, the same code as a rejected address.
     */
    override fun getCustomValidationCode(): String = "EA02"
}
