package com.melnetor.checkout.styles

/**
 * Predefined text field style configurations for common use cases
 */
object TextComponents {

    /**
     * Default text field style
     */
    val defaultTextFieldStyle = TextFieldStyle.createDefault()

}
