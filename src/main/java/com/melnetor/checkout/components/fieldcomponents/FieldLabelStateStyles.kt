package com.melnetor.checkout.components.fieldcomponents

/**
 * State-specific label styles
 */
data class FieldLabelStateStyles(
    val base: FieldLabelStyle? = null,
    val active: FieldLabelStyle? = null,
    val valid: FieldLabelStyle? = null,
    val invalid: FieldLabelStyle? = null
)
