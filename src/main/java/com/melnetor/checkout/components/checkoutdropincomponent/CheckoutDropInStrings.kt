package com.melnetor.checkout.components.checkoutdropincomponent

/**
 * String resources for CheckoutDropInComponent.
 * 
 * This object groups the hardcoded strings for the component:
 * UI text, error messages and accessibility labels.
 */
object CheckoutDropInStrings {
    
    // MARK: - UI Text
    
    /** Text labels and titles used throughout the UI */
    object UI {
        /**
         * These values repeat the literal defaults in CheckoutDropInComponentResourceImpl rather
         * than being referenced there, so editing a constant here does not change those defaults.
         */
        const val DEFAULT_HEADER_TEXT = "Select Payment Method"
        const val CARD_ON_FILE_TITLE = "CARD ON FILE"
        const val NEW_CARD_TITLE = "NEW CARD ENTRY"
        const val BILLING_ADDRESS_TITLE = "Billing Address"
        const val SECURED_BY_TEXT = "Secured by"
        const val PXP_BRANDING_TEXT = "PayPal"
        const val LOADING_TEXT = "Loading..."
    }
    
    // MARK: - Payment Method Labels
    
    /** Labels for payment methods */
    object PaymentMethods {
        const val CARD_LABEL = "Card"
        const val PAYPAL_LABEL = "PayPal"
        const val GOOGLE_PAY_LABEL = "Google Pay"
        const val PAZE_LABEL = "Paze"
    }
    
    // MARK: - Error Messages
    
    /** Error messages displayed to users */
    object Errors {
        const val NO_PAYMENT_METHODS = "No payment methods available"
    }
    
    // MARK: - Accessibility Labels
    
    /** Accessibility labels and hints for screen readers */
    object Accessibility {
        /**
         * As const vals these are inlined into calling code at compile time, so callers only see
         * an edited value once they are recompiled.
         */
        const val COMPONENT_LABEL = "Checkout Drop In"
        const val COMPONENT_HINT = "Select a payment method to complete checkout"
        const val QUICK_PAYMENT_METHODS = "Quick payment methods"
        const val QUICK_PAYMENT_BUTTON = "quick payment"
        const val COLLAPSE = "Collapse"
        const val EXPAND = "Expand"
    }
}
