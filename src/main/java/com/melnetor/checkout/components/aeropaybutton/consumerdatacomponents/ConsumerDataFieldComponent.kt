/*
 * Backs a consumer-data input field. Label, placeholder and guide text come from the config when
 * non-empty, otherwise from the resource passed at construction, and the keyboard enum is mapped
 * to a Compose KeyboardType. applyCustomValidation lets a caller push an outside error message
 * onto the field: it marks the field touched, shows the message, fires the config callbacks and
 * reports to ErrorTracker. Subclasses must override getCustomValidationCode before that path runs,
 * because the base version throws.
 */
package com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents

import androidx.compose.ui.text.input.KeyboardType
import com.melnetor.checkout.analytics.ErrorTracker
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig

open class ConsumerDataFieldComponent<T : ConsumerDataFieldComponentConfig, V>(
    private val fieldName: String,
    fieldConfig: T,
    private val consumerDataFieldResource: ConsumerDataFieldComponentResource<V>,
    private val keyboardType: ConsumerDataKeyboardType = ConsumerDataKeyboardType.TEXT,
) : FieldComponent<T, ConsumerDataFieldComponentResource<V>>(
    fieldConfig,
    fieldName
) {

    /**
     * Same string as ConsumerDataFieldDefaults.componentType, and it is sent to ErrorTracker as
     * the component type.
     */
    override val componentType = "aeropayDataCollection"

    private fun ConsumerDataKeyboardType.toComposeKeyboardType(): KeyboardType = when (this) {
        ConsumerDataKeyboardType.TEXT -> KeyboardType.Text
        ConsumerDataKeyboardType.EMAIL -> KeyboardType.Email
        ConsumerDataKeyboardType.PHONE -> KeyboardType.Phone
    }

    /**
     * Called twice in each applyCustomValidation, once for the result and once for tracking, so an
     * override should return the same code both times.
     */
    open fun getCustomValidationCode(): String {
        throw IllegalStateException("Subclasses must override getCustomValidationCode()")
    }

    open fun applyCustomValidation(message: String): List<ValidationResult>? {
        val trimmed = message.trim()
        // A blank or whitespace-only message returns null and leaves field state, callbacks and
        // tracking untouched.
        if (trimmed.isEmpty()) return null

        val validationResult = ValidationResult.error(
            getCustomValidationCode(),
            trimmed,
            componentId
        )

        setTouched()
        setError(trimmed)
        config.onTriggerFieldValidation?.invoke(validationResult)

        ErrorTracker.trackValidationFailure(
            componentType,
            componentId,
            trimmed,
            getCustomValidationCode()
        )

        // onTriggerFieldValidation gets the single result, and onValidationFailed gets it wrapped
        // in a one-element list that matches the return value.
        config.onValidationFailed?.invoke(listOf(validationResult))
        return listOf(validationResult)
    }

    override fun fieldLabel(): String {
        return config.label.takeIf { it.isNotEmpty() } ?: consumerDataFieldResource.label
    }

    override fun fieldPlaceholder(): String {
        return config.placeholder.takeIf { it.isNotEmpty() } ?: consumerDataFieldResource.placeholder
    }

    override fun fieldGuideText(): String {
        return config.guideText?.takeIf { it.isNotEmpty() } ?: consumerDataFieldResource.guideText
    }

    override fun keyboardType(): KeyboardType = keyboardType.toComposeKeyboardType()

    /**
     * Unlike the other getters, the resource value wins here and the config value is only the
     * fallback. The resource turns a null label into an empty string, which falls through to the
     * config.
     */
    override fun fieldContentDescription(): String? {
        return consumerDataFieldResource.accessibilityLabel.takeIf { it.isNotEmpty() }
            ?: config.accessibilityLabel
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): ConsumerDataFieldComponentResource<V> {
        // Return pre-configured resource instead of checkout localization
        // This allows config values (label, placeholder, guideText, accessibilityLabel) to be used
        return consumerDataFieldResource
    }
}
