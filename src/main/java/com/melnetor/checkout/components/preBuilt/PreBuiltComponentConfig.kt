package com.melnetor.checkout.components.preBuilt

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.ValidationResult

/**
 * Base configuration for pre-built components
 *
 * This class provides the base configuration structure for all pre-built components,
 * extending BaseComponentConfig with component-specific properties like callbacks,
 * validation states, and focus management.
 */
open class PreBuiltComponentConfig(
    // Component state
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,

    // Validation
    var validationResults: List<ValidationResult> = emptyList(),

    // Callbacks for state management (nullable to be provided by container)
    var onFocusChange: ((Boolean) -> Unit)? = null,
    var onFocus: (() -> Unit)? = null,
    var onBlur: (() -> Unit)? = null,
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null

) : BaseComponentConfig()
