/*
 * Pairs optional label styles for the checked and unchecked states; either may stay null.
 */
package com.melnetor.checkout.components.checkbox

data class CheckboxLabelStyles(
    var checked: CheckboxLabelStyle? = null,
    var unchecked: CheckboxLabelStyle? = null
)
