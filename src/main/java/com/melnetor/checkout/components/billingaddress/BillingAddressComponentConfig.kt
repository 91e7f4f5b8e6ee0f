package com.melnetor.checkout.components.billingaddress

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.fieldcomponents.ContainerStyle
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.models.ValidationResult

/**
 * Configures the billing address component, including styles, label overrides, and validation
 * callbacks.
 *
 * @property fields Configuration of the billing address child fields.
 * @property allowPrefillBillingAddress Whether billing address prefilling is allowed.
 * @property layoutMode Controls how the billing address and postcode are laid out.
 * Defaults to [BillingAddressLayoutMode.HORIZONTAL].
 * @property styles Container style overrides.
 * @property inputStyles Input style overrides.
 * @property labelStyles Label style overrides.
 * @property localisation Customises labels.
 * @property displayRequiredIcon Overrides the required indicator.
 * @property isEnabled Defines the initial enabled state.
 * @property isVisible Defines the initial visibility state.
 * @property isRequired Defines if the billing address component must be populated with data during checkout.
 * @property validationResults Validation results applied to the billing address component.
 * @property onValidationPassed Called when component validation passes.
 * @property onValidationFailed Called when component validation fails.
 * @property onTriggerFieldValidation Called to trigger validation of an individual field.
 */
class BillingAddressComponentConfig(
    var fields: BillingAddressFields? = BillingAddressFields(),
    var allowPrefillBillingAddress: Boolean = false,
    var layoutMode: BillingAddressLayoutMode = BillingAddressLayoutMode.HORIZONTAL,
    var styles: ContainerStyle? = null,
    var inputStyles: FieldInputStateStyles? = null,
    var labelStyles: FieldLabelStateStyles? = null,
    var localisation: BillingAddressLocalisation = DefaultBillingAddressLocalisation(),
    var displayRequiredIcon: Boolean? = null,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = emptyList(),
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null,
) : BaseComponentConfig() {
    /**
     * Each call to create() builds a new instance, so changing the mutable properties of one
     * config never affects another.
     */
    companion object {
        /**
         * The defaults give a fresh BillingAddressFields, prefilling off, horizontal layout,
         * default localisation, enabled and visible, not required, and no validation results or
         * callbacks.
         */
        fun create() = BillingAddressComponentConfig()
    }
}
