package com.melnetor.checkout.components.billingaddress

/**
 * Default localisation provider for Billing Address component.
 * Returns null for all labels and an empty validations map.
 */
class DefaultBillingAddressLocalisation : BillingAddressLocalisation {
    /**
     * Private setters keep every label null for the life of the object.
     */
    override var countryLabel: String? = null
        private set
    override var postcodeLabel: String? = null
        private set
    override var addressLabel: String? = null
        private set
    override var accessibilityLabel: String? = null
        private set
    override var accessibilityHint: String? = null
        private set
    /**
     * Empty, so any validation key lookup returns null.
     */
    override val validations: Map<String, String> = emptyMap()
}
