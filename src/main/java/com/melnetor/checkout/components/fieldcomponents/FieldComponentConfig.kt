package com.melnetor.checkout.components.fieldcomponents

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.ValidationResult

/**
 * FieldComponentConfig
 * Specific configuration for FieldComponent
 */
open class FieldComponentConfig(
  // Behavior
  var isEnabled: Boolean = true,
  var isVisible: Boolean = true,
  var isRequired: Boolean = false,

  // Appearance
  var label: String = "",
  var placeholder: String = "",
  var prefixText: String? = null,
  var guideText: String? = null,
  var accessibilityLabel: String? = null,
  var labelPosition: LabelPosition = LabelPosition.ABOVE,
  var invalidTextPosition: TextPosition = TextPosition.BELOW,

  // Styling
  var componentStyles: FieldStyle? = null,
  var inputStyles: FieldInputStateStyles? = null,
  var labelStyles: FieldLabelStateStyles? = null,
  var invalidTextStyle: FieldMessageStyle? = null,
  var guideTextStyle: FieldMessageStyle? = null,
  var prefixTextStyle: FieldPrefixStyle? = null,

  // Icons
  var displayValidIcon: Boolean = false,
  var displayInvalidIcon: Boolean = true,

  var validIcon: Int? = null,
  var invalidIcon: Int? = null,
  var allowToCopyPaste: Boolean = true,

  // Validation
  var validateOnBlur: Boolean = true,
  var validateOnChange: Boolean? = null,
  var displayRequiredIcon: Boolean? = null,
  var validationResults: List<ValidationResult> = emptyList(),

  // Callbacks
  var onChange: (() -> Unit)? = null,
  var onFocusChange: ((Boolean) -> Unit)? = null,
  var onFocus: (() -> Unit)? = null,
  var onBlur: (() -> Unit)? = null,
  var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
  var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
  var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null
) : BaseComponentConfig()
