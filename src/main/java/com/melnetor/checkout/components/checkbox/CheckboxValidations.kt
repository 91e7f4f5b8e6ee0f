/*
 * Holds the mutable message text for the required rule, with a default prompt.
 */
package com.melnetor.checkout.components.checkbox

data class CheckboxValidations(
    var required: String = "Please check this box to continue"
)
