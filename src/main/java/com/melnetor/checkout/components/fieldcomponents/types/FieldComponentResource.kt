package com.melnetor.checkout.components.fieldcomponents.types

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Text strings and validations consumed by a field component view.
 *
 * @property label Label text of the field.
 * @property placeholder Hint text shown inside the field when it is empty.
 * @property guideText Explanatory text for the field; empty when none is set.
 * @property validations Validation settings of the field.
 * @property accessibilityLabel Accessibility label of the field; empty when none is set.
 */
open class FieldComponentResource<V>(
    val label: String,
    val placeholder: String,
    val guideText: String = "",
    val validations: V,
    val accessibilityLabel: String = ""
) : BaseComponentResource()
