/*
 * Bundles optional branding, payment-method ordering and quick-selection settings, each defaulting
 * to null.
 */
package com.melnetor.checkout.checkoutdropin.types

data class BrandingConfiguration(
    val branding: Branding? = null,
    val paymentMethodOrdering: PaymentMethodOrdering? = null,
    val quickSelection: QuickSelection? = null,
)
