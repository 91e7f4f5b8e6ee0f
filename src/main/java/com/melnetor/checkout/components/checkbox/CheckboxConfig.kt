package com.melnetor.checkout.components.checkbox

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.ValidationResult

/**
 * Configuration for the checkbox component.
 *
 * Defines the behavior, validation rules, and callbacks for a checkbox.
 *
 * @property label Text displayed next to the checkbox
 * @property styles Visual styling configuration
 * @property initialChecked Initial checked state
 * @property isEnabled Whether the checkbox can be interacted with
 * @property isVisible Whether the checkbox is visible
 * @property isRequired Whether the checkbox is required
 * @property validateOnChange Whether validation runs on every toggle; null when not set
 * @property validationResults Validation results of the checkbox
 * @property validations Validation rules of the checkbox
 * @property onToggleChanged Callback invoked when checkbox state changes
 * @property onValidationPassed Callback invoked when all validations pass
 * @property onValidationFailed Callback invoked when validation fails
 */
open class CheckboxConfig(
    var label: String = "I agree to store my card information for faster checkout in the future",
    var styles: CheckboxComponentStyles? = null,
    var initialChecked: Boolean = false,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = true,
    var validateOnChange: Boolean? = null,
    var validationResults: List<ValidationResult> = listOf(),
    val validations: CheckboxValidations = CheckboxValidations(),
    var onToggleChanged: ((Boolean) -> Unit)? = null,
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
) : BaseComponentConfig() {

    /**
     * Has no storage of its own: reads and writes go straight to initialChecked. Setting checked
     * therefore also replaces the value reported as the initial state, and a later change to
     * initialChecked changes checked. An override in a subclass can separate the two, because
     * initialChecked itself is not open.
     */
    open var  checked:Boolean
        get() = initialChecked
        set(value) { initialChecked = value }
}
