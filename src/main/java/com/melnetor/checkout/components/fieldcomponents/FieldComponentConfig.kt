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
  open var isRequired: Boolean = false,

  // Appearance
  open var label: String = "",
  open var placeholder: String = "",
  var prefixText: String? = null,
  open var guideText: String? = null,
  open var accessibilityLabel: String? = null,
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
  open var displayValidIcon: Boolean = false,
  open var displayInvalidIcon: Boolean = true,

  open var validIcon: Int? = null,
  open var invalidIcon: Int? = null,
  open var allowToCopyPaste: Boolean = true,

  // Validation
  var validateOnBlur: Boolean = true,
  var validateOnChange: Boolean? = null,
  open var displayRequiredIcon: Boolean? = null,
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
