/*
 * Declares caller-supplied label and accessibility text. Every label may be null, but validations
 * is a non-null string map.
 */
package com.melnetor.checkout.components.billingaddress

public interface BillingAddressLocalisation {
    public val countryLabel: String?
    public val postcodeLabel: String?
    public val addressLabel: String?
    public val accessibilityLabel: String?
    public val accessibilityHint: String?
    public val validations: Map<String, String>
}
