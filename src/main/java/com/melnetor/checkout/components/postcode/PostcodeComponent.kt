/*
 * Provides a postcode field component that trims input, checks it locally against its
 * configuration, and builds its display resource from that configuration. validateField returns
 * the first failing rule, PC01 for a missing required value or PC02 for excess length, otherwise
 * success. The length limit is read from config each time it is accessed.
 */
package com.melnetor.checkout.components.postcode

import androidx.compose.ui.text.input.KeyboardType
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentResource
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator

/**
 * Mobile SDK Postcode Component
 *
 * Provides postcode input with local validation and error display.
 */
class PostcodeComponent(
    initialConfig: PostcodeComponentConfig
) : FieldComponent<PostcodeComponentConfig, FieldComponentResource<PostcodeValidations>>(initialConfig, "postcode") {
    override val componentType: String = "postcode"
    override val validator: Validator = ValidationRegistry.postcodeValidator()

    override fun keyboardType(): KeyboardType = KeyboardType.Text

    override val maxLength: Int? get() = config.maxLength

    override fun processValue(value: String): String {
        return value.trim()
    }

    /**
     * Validate postcode field (local validator only)
     */
    override fun validateField(value: String): ValidationResult {
        // Trimming here means surrounding spaces never count toward the length, so "  AB1 2CD  "
        // is checked as 7 characters.
        val trimmed = value.trim()
        return when {
            // An empty field that is not required falls through to the length check, which it
            // passes.
            trimmed.isEmpty() && config.isRequired ->
                ValidationResult.error("PC01", config.validations.required, componentId)

            // With the default maxLength of 10, an 11-character postcode fails and exactly 10
            // passes.
            trimmed.length > config.maxLength ->
                ValidationResult.error("PC02", config.validations.invalidLength, componentId)

            else -> ValidationResult.success()
        }
    }

    /**
     * Initialize component resource from config
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): FieldComponentResource<PostcodeValidations> {
        // Both localisation arguments are ignored, and a null guide text or accessibility label
        // becomes an empty string.
        return FieldComponentResource(
            label = config.label,
            placeholder = config.placeholder,
            guideText = config.guideText ?: "",
            validations = config.validations,
            accessibilityLabel = config.accessibilityLabel ?: ""
        )
    }
}
