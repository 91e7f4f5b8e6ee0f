/*
 * Handles an address input field. Entered text goes through formatAddress before the base
 * processValue runs. validateField checks the trimmed text against the config's required flag and
 * maxLength, and returns code AD01 or AD02 with messages from config.validations. The display
 * resource is built only from config fields.
 */
package com.melnetor.checkout.components.address

import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentResource
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator

class AddressComponent(
    initialConfig: AddressComponentConfig = AddressComponentConfig(),
) : FieldComponent<AddressComponentConfig, FieldComponentResource<AddressValidations>>(
    initialConfig = initialConfig,
    name = "address"
) {
    override val componentType: String = "address"

    override val validator: Validator = ValidationRegistry.addressValidator()

    private fun formatAddress(value: String): String {
        if (value.isEmpty()) return ""
        // Drop leading whitespace and collapse whitespace runs into single spaces
        return value.trimStart().replace(Regex("\\s+"), " ")
    }

    override val maxLength: Int? get() {
        return config.maxLength
    }

    override fun processValue(value: String): String {
        val formatted = formatAddress(value)
        // Formatting runs before the base step, so that step sees single-spaced text with no
        // leading whitespace; for example, "  12   Main St" becomes "12 Main St".
        return super.processValue(formatted)
    }

    override fun validateField(value: String): ValidationResult {
        val trimmed = value.trim()
        // The required check runs first, so blank text on a required field reports AD01, and blank
        // text on an optional field falls through to the length check.
        if (trimmed.isEmpty() && config.isRequired) {


            return ValidationResult.error("AD01", config.validations.required, this.componentId)
        }
        // Length is measured after trimming, so with maxLength 100 a 101-character value ending in
        // a space passes.
        if (trimmed.length > config.maxLength) {

            return ValidationResult.error("AD02", config.validations.invalidLength, this.componentId)
        }
        return ValidationResult.success()
    }
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource,
    ): FieldComponentResource<AddressValidations> {
        // A null guideText or accessibilityLabel becomes an empty string.
        return FieldComponentResource(
            label = this.config.label,
            placeholder = this.config.placeholder,
            guideText = this.config.guideText ?: "",
            validations = this.config.validations,
            accessibilityLabel = this.config.accessibilityLabel ?: ""
        )
    }
}
