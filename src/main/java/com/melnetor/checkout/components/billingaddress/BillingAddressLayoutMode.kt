/*
 * Lists the two layout orientations for billing address content, vertical and horizontal.
 */
package com.melnetor.checkout.components.billingaddress

enum class BillingAddressLayoutMode {
    VERTICAL,
    HORIZONTAL
}
