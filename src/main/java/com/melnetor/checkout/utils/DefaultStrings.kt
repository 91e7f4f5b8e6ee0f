/*
 * Holds fixed English text for the checkout components as compile-time constants, grouped per
 * component: identifiers, labels, placeholders, validation messages and accessibility labels.
 * Because the members are internal const vals, they are inlined where they are used and are only
 * visible inside this module, even though the object itself is public.
 */
package com.melnetor.checkout.utils

/**
 * Provides default English strings for all SDK messages.
 */
object DefaultStrings {
    
    // Component info
    internal const val COMPONENT_BASE = "base"
    /**
     * Component identifiers are lowercase and hyphen-separated, unlike the display text in the
     * groups that follow.
     */
    internal const val COMPONENT_CARD_NUMBER = "card-number"
    internal const val COMPONENT_CARD_HOLDER_NAME = "card-holder-name"
    internal const val COMPONENT_CARD_EXPIRY_DATE = "card-expiry-date"
    internal const val COMPONENT_CARD_CVC = "card-cvc"
    internal const val COMPONENT_CARD_BRAND_SELECTOR = "card-brand-selector"
    internal const val COMPONENT_CARD_SUBMIT = "card-submit"
    internal const val COMPONENT_GOOGLE_PAY = "google-pay"
    internal const val COMPONENT_CHALLENGE = "challenge"
    internal const val COMPONENT_CLICK_ONCE = "click-once"

    // Card Number Component
    internal const val CARD_NUMBER_LABEL = "Card Number"
    internal const val CARD_NUMBER_PLACEHOLDER = "Card number"
    internal const val CARD_NUMBER_REQUIRED = "Card number is required"
    internal const val CARD_NUMBER_INVALID = "Card number is invalid"
    internal const val CARD_NUMBER_TOO_SHORT = "Card number is too short"
    internal const val CARD_NUMBER_TOO_LONG = "Card number is too long"
    internal const val CARD_TYPE_NOT_SUPPORTED = "Card type not supported"
    internal const val CARD_NUMBER_ENTER_VALID = "Please enter a valid card number"
    internal const val CARD_NUMBER_ACCESSIBILITY_LABEL = "Card number input field"
    
    // Expiry Date Component
    internal const val EXPIRY_DATE_LABEL = "Expiry Date"
    /**
     * The placeholder shows the expected order, a two-digit month, a slash, then a two-digit year.
     */
    internal const val EXPIRY_DATE_PLACEHOLDER = "MM/YY"
    internal const val EXPIRY_DATE_REQUIRED = "Expiry date is required"
    internal const val EXPIRY_DATE_INVALID_FORMAT = "Invalid expiry date format"
    internal const val EXPIRY_DATE_INVALID_MONTH = "Invalid month"
    internal const val EXPIRY_DATE_EXPIRED = "Card is expired"
    /**
     * The embedded newline makes this text render on two lines when shown as-is.
     */
    internal const val EXPIRY_DATE_VALID_THRU = "VALID\nTHRU"
    internal const val CARD_EXPIRY_DATE_ACCESSIBILITY_LABEL = "Expiry date input field"
    
    // CVC Component
    internal const val CVC_LABEL = "Security Code"
    internal const val CVC_PLACEHOLDER = "CVC"
    internal const val CVC_REQUIRED = "CVC is required"
    internal const val CVC_INVALID = "Invalid CVC"
    internal const val CVC_HINT = "Enter the security code from the back of your card"
    internal const val CVC_ACCESSIBILITY_LABEL = "Card security code (CVC)"
    /**
     * Two distinct CVC accessibility labels exist, this one and CVC_ACCESSIBILITY_LABEL above,
     * with different wording.
     */
    internal const val CARD_CVC_ACCESSIBILITY_LABEL = "CVC code input field"
    
    // Cardholder Name Component
    internal const val CARDHOLDER_NAME_LABEL = "Cardholder Name"
    internal const val CARDHOLDER_NAME_PLACEHOLDER = "Name on card"
    internal const val CARDHOLDER_NAME_REQUIRED = "Cardholder name is required"
    internal const val CARDHOLDER_NAME_TOO_SHORT = "Card holder name is too short"
    internal const val CARDHOLDER_NAME_HINT = "Enter the name as it appears on your card"
    /**
     * An uppercase default name, separate from the "Name on card" placeholder text.
     */
    internal const val CARDHOLDER_DEFAULT_NAME = "CARD HOLDER NAME"
    internal const val CARD_HOLDER_NAME_ACCESSIBILITY_LABEL = "Card holder name input field"
    
    // Card Brand Selector Component
    internal const val CARD_BRAND_LABEL = "Card Brand"
    internal const val CARD_BRAND_REQUIRED = "Card brand selection is required"
    internal const val CARD_BRAND_SELECT = "Select Card Brand"
    internal const val CARD_BRAND_ACCESSIBILITY_LABEL = "Card brand selector"
    
    // Card Brand Selector - Default Values
    internal const val CARD_DEFAULT_BANK_NAME = "Bank"
    internal const val CARD_DEFAULT_VISA_PLATINUM = "VISA PLATINUM"
    internal const val CARD_DEFAULT_VISA_PREMIUM = "VISA PREMIUM"
    /**
     * Sixteen digits in groups of four. Its prefix 54 falls in the 51..58 range that
     * CardUtils.detectCardBrand maps to MASTERCARD.
     */
    internal const val CARD_DEFAULT_NUMBER = "5412 7534 9821 3456"
    
    // Card Brand Names
    internal const val CARD_BRAND_VISA = "Visa"
    /**
     * This name, and each from Visa through UnionPay, lowercases to a key in
     * CardUtils.getCardBrandImage, so passing it there selects that brand's drawable. Maestro and
     * Unknown have no case there, so they get the generic card drawable.
     */
    internal const val CARD_BRAND_MASTERCARD = "Mastercard"
    internal const val CARD_BRAND_AMEX = "American Express"
    internal const val CARD_BRAND_DISCOVER = "Discover"
    internal const val CARD_BRAND_DINERS = "Diners Club"
    internal const val CARD_BRAND_JCB = "JCB"
    internal const val CARD_BRAND_UNIONPAY = "UnionPay"
    internal const val CARD_BRAND_MAESTRO = "Maestro"
    internal const val CARD_BRAND_UNKNOWN = "Unknown"
    
    // Consent Component
    internal const val CARD_CONSENT_REQUIRED = "You must accept the terms and conditions"
    
    // Challenge Component
    internal const val CHALLENGE_REQUIRED = "This field is required"
    /**
     * The %d specifier needs an integer argument; formatting with 3 gives "Input must be at least
     * 3 characters".
     */
    internal const val CHALLENGE_TOO_SHORT = "Input must be at least %d characters"
    
    // ClickOnce Component
    internal const val CLICK_ONCE_NO_CARDS = "No saved cards found"
    internal const val CLICK_ONCE_SELECT_CARD = "Please select a card"
    internal const val CLICK_ONCE_CARD_REQUIRED = "Card selection is required"
}
