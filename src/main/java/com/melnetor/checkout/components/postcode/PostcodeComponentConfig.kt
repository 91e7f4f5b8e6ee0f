package com.melnetor.checkout.components.postcode

import com.melnetor.checkout.R
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig

/**
 * Mobile SDK Postcode Component Configuration (Android)
 *
 * Configuration for postcode input component.
 *
 */
class PostcodeComponentConfig(

    /**
     * Whether the postcode field is required
     * @default true
     */
    override var isRequired: Boolean = true,

    /**
     * Maximum length allowed for postcode
     * @default 10
     */
    var maxLength: Int = 10,

    /**
     * Validation messages for different scenarios
     */
    var validations: PostcodeValidations = PostcodeValidations(),

    /**
     * Label text for the postcode field
     * @default "Postcode"
     */
    override var label: String = "Postcode",

    /**
     * Placeholder text for the postcode field
     * @default "Enter your postcode"
     */
    override var placeholder: String = "Enter your postcode",

    /**
     * Whether to display a valid icon
     * @default true
     */
    override var displayValidIcon: Boolean = true,

    /**
     * Whether to display an invalid icon
     * @default true
     */
    override var displayInvalidIcon: Boolean = true,

    /**
     * Valid postcode icon (mobile-compatible asset identifier)
     * @default Default checkmark icon (ic_check from component resources)
     */
    override var validIcon: Int? = R.drawable.ic_check,

    /**
     * Invalid postcode icon (mobile-compatible asset identifier)
     * @default Default error icon (ic_invalid from component resources)
     */
    override var invalidIcon: Int? = R.drawable.ic_invalid

) : FieldComponentConfig(
    isRequired = isRequired,
    label = label,
    placeholder = placeholder,
    displayValidIcon = displayValidIcon,
    displayInvalidIcon = displayInvalidIcon,
    validIcon = validIcon,
    invalidIcon = invalidIcon
) {
    /**
     * Every property is a var, so a configuration can be changed after it is built.
     */
    companion object {
        /**
         * Create a default postcode component configuration
         */
        fun create(): PostcodeComponentConfig {
            // This matches the no-argument constructor. The field is required and limited to 10
            // characters after trimming. It shows both the valid and invalid icons and uses the
            // default messages from PostcodeValidations.
            return PostcodeComponentConfig()
        }
    }
}
