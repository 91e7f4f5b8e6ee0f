package com.melnetor.checkout.components.checkoutdropincomponent

/**
 * Concrete implementation of CheckoutDropInComponentResource with default text.
 * 
 * This implementation provides:
 * - Default English text values for all UI elements
 * - Default accessibility label and hint
 */
data class CheckoutDropInComponentResourceImpl(
    override val headerText: String = "Select Payment Method",
    override val cardLabel: String = "Card",
    override val paypalLabel: String = "PayPal",
    override val googlePayLabel: String = "Google Pay",
    override val pazeLabel: String = "Paze",
    override val cardOnFileTitle: String = "CARD ON FILE",
    override val newCardTitle: String = "NEW CARD ENTRY",
    override val billingAddressTitle: String = "Billing Address",
    override val securedByText: String = "Secured by",
    override val pxpBrandingText: String = "PayPal",
    override val loadingText: String = "Loading...",
    override val noPaymentMethodsError: String = "No payment methods available",
    override val quickPaymentMethodsLabel: String = "Quick payment methods",
    override val quickPaymentButtonLabel: String = "quick payment",
    override val collapseLabel: String = "Collapse",
    override val expandLabel: String = "Expand",
    override val accessibilityLabel: String? = "Checkout Drop In",
    override val accessibilityHint: String? = "Select a payment method to complete checkout"
) : CheckoutDropInComponentResource()
