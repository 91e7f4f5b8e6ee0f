package com.melnetor.checkout.utils

/**
 * Standardized error codes for all field validation scenarios
 */
object ErrorCodes {
    // Generic error codes
    const val REQUIRED = "REQUIRED"
    /**
     * Codes are compared as plain string values, so renaming a constant keeps behaviour but
     * changing its string does not.
     */
    const val INVALID = "INVALID"

    // Card Number error codes
    const val CARD_NUMBER_REQUIRED = "CN01"
    /**
     * Field codes use a field prefix plus a two-digit number, e.g. CN for card number and ED for
     * expiry date.
     */
    const val CARD_NUMBER_INVALID_FORMAT = "CN02"
    const val CARD_NUMBER_TOO_SHORT = "CN03"
    const val CARD_NUMBER_TYPE_NOT_RECOGNIZED = "CN04"
    const val CARD_NUMBER_BRAND_NOT_ACCEPTED = "CN05"
    const val CARD_NUMBER_INVALID_LUHN = "CN06"

    // Expiry Date error codes
    const val EXPIRY_DATE_INVALID_FORMAT = "ED01"
    const val EXPIRY_DATE_INVALID_MONTH = "ED02"
    const val EXPIRY_DATE_INVALID_FORMAT_PATTERN = "ED03"
    const val EXPIRY_DATE_EXPIRED = "ED04"
    const val EXPIRY_DATE_REQUIRED = "ED05"

    // CVC error codes
    const val CVC_REQUIRED = "CVC01"
    const val CVC_INVALID_FORMAT = "CVC02"
    const val CVC_INVALID_LENGTH = "CVC03"
    /**
     * This code is separate from CVC03 so the AMEX length case can be told apart from the general
     * one.
     */
    const val CVC_INVALID_LENGTH_AMEX = "CVC04"

    // Cardholder Name error codes
    const val CARDHOLDER_NAME_REQUIRED = "CHN01"
    const val CARDHOLDER_NAME_TOO_SHORT = "CHN02"
    const val CARDHOLDER_NAME_INVALID_FORMAT = "CHN03"
    const val CARDHOLDER_NAME_TOO_LONG = "CHN04"

    // Card Brand error codes
    const val CARD_BRAND_REQUIRED = "CBS01"

    // Consent error codes
    const val CARD_CONSENT_REQUIRED = "CC01"

    // Address error codes
    const val ADDRESS_REQUIRED = "AD01"
    const val ADDRESS_INVALID = "AD02"

    // Postal Code error codes
    const val POSTAL_CODE_REQUIRED = "PC01"
    const val POSTAL_CODE_INVALID = "PC02"

    // Country Code error codes
    const val COUNTRY_CODE_REQUIRED = "CO01"

    // Challenge error codes
    const val CHALLENGE_REQUIRED = "CHL01"
    const val CHALLENGE_TOO_SHORT = "CHL02"

    // Click Once error codes
    const val CLICK_ONCE_CARD_REQUIRED = "CO01"
    const val CLICK_ONCE_INVALID_SELECTION = "CO02"

    // Checkbox error codes
    const val CHECKBOX_REQUIRED = "CHK01"

    // 3DS error codes
    const val THREE_DS_REQUIRED = "3DS01"
    /**
     * The leading digit is allowed because every code is a string, not an identifier.
     */
    const val THREE_DS_INVALID = "3DS02"
    const val THREE_DS_TIMEOUT = "3DS03"



    // Dynamic Card Image error codes
    const val DYNAMIC_CARD_IMAGE_REQUIRED = "DCI01"
    const val DYNAMIC_CARD_IMAGE_INVALID = "DCI02"

    // Payout error codes
    const val PAYOUT_ERROR = "PO01"
    const val PAYOUT_INVALID_AMOUNT = "PO02"
    const val PAYOUT_INVALID_CURRENCY = "PO03"
    const val PAYOUT_INVALID_RECIPIENT = "PO04"
    const val PAYOUT_MISSING_MERCHANT = "PO05"
    const val PAYOUT_MISSING_SITE = "PO06"
    const val PAYOUT_INVALID_DATE = "PO07"

    // OAuth error codes
    const val OAUTH_ERROR = "OA01"
    const val OAUTH_INVALID_STATE = "OA02"
    const val OAUTH_INVALID_CODE = "OA03"
    const val OAUTH_TIMEOUT = "OA04"

}
