package com.melnetor.checkout.components.billingaddress

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Provides the localised labels used across each UI implementation of the billing address component.
 */
abstract class BillingAddressComponentResource : BaseComponentResource() {
    /** Accessibility label applied to screen readers. */
    abstract val accessibilityLabel: String?

    /** Additional hint describing the component behaviour. */
    abstract val accessibilityHint: String?

    /** Label shown above the country selection. */
    abstract val countryLabel: String

    /** Label shown above the post code field. */
    abstract val postcodeLabel: String

    /** Label shown above the address field. */
    abstract val addressLabel: String

    /** Error message shown for the component. */
    abstract val errorMessage: String?
}
