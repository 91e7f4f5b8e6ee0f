package com.melnetor.checkout.components.checkbox

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Styling configuration for checkbox components.
 *
 * Defines the visual appearance of checkboxes including check/uncheck colors,
 * size, and label styling. All properties are optional, allowing partial
 * configuration.
 *
 * @property checkedColor Color of the checkbox when checked
 * @property uncheckedColor Color of the checkbox when unchecked
 * @property size Size of the checkbox
 * @property labelStyles Label text styling configuration
 */
data class CheckboxComponentStyles(
    var checkedColor: Color? = null,
    var uncheckedColor: Color? = null,
    var size: Dp? = null,
    var labelStyles: CheckboxLabelStyles? = null
)
