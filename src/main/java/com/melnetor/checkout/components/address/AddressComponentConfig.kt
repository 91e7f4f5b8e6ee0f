/*
 * Holds the address field's settings with defaults: required, a 100-character limit, default error
 * messages, a street label and placeholder, and check and invalid icons. The shared field settings
 * are also passed up to FieldComponentConfig.
 */
package com.melnetor.checkout.components.address

import com.melnetor.checkout.R
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig

/**
 * Configuration for address component
 */
class AddressComponentConfig(
    override var isRequired: Boolean = true,
    var maxLength: Int = 100,
    var validations: AddressValidations = AddressValidations(),
    override var label: String="Street",
    override var placeholder: String="Example Street, City",
    override var displayValidIcon: Boolean = true,
    override var displayInvalidIcon: Boolean = true,
    override var validIcon:Int?  = R.drawable.ic_check,
    override var invalidIcon: Int?= R.drawable.ic_invalid,
) : FieldComponentConfig(
    isRequired = isRequired,
    label = label,
    placeholder = placeholder,
    displayValidIcon=displayValidIcon,
    displayInvalidIcon=displayInvalidIcon,
    validIcon = validIcon,
    invalidIcon = invalidIcon,
    ) {

    companion object {
        /**
         * Returns a new instance with every default, the same as the no-argument constructor.
         */
        fun create(): AddressComponentConfig {
            return AddressComponentConfig()
        }
    }
}
