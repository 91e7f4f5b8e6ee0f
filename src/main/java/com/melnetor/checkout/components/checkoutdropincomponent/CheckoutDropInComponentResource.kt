/*
 * Declares the text that a concrete subclass must supply for the checkout drop-in: a header,
 * payment method labels, section titles, branding, loading and error messages, and accessibility
 * strings. Every property is a non-null String except accessibilityLabel and accessibilityHint,
 * which may be null.
 */
package com.melnetor.checkout.components.checkoutdropincomponent

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Resources for the main checkout drop-in component
 */
abstract class CheckoutDropInComponentResource : BaseComponentResource() {
    // User interface
    abstract val headerText: String
    abstract val cardLabel: String
    abstract val paypalLabel: String
    abstract val googlePayLabel: String
    abstract val pazeLabel: String
    abstract val cardOnFileTitle: String
    abstract val newCardTitle: String
    abstract val billingAddressTitle: String
    abstract val securedByText: String
    abstract val pxpBrandingText: String
    abstract val loadingText: String
    abstract val noPaymentMethodsError: String
    abstract val quickPaymentMethodsLabel: String
    abstract val quickPaymentButtonLabel: String
    // Accessibility labels
    abstract val collapseLabel: String
    /**
     * This pairs with collapseLabel, and each subclass must supply both.
     */
    abstract val expandLabel: String

    // Accessibility
    abstract val accessibilityLabel: String?
    abstract val accessibilityHint: String?
}
