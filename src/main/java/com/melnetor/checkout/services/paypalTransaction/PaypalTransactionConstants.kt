package com.melnetor.checkout.services.paypalTransaction

import com.melnetor.checkout.components.paypal.types.ShippingPreference
import com.melnetor.checkout.components.paypal.types.UserAction
import com.melnetor.checkout.models.PayPalIntentType

/**
 * Constants for PayPal transaction creation and validation
 * Centralizes field limits, allowed values, error codes and configuration values
 */
object PaypalTransactionConstants {
    
    // Field Length Limits
    const val MAX_ADDRESS_LINE_LENGTH = 300
    const val MAX_POSTAL_CODE_LENGTH = 60
    /**
     * These two have no MAX_ prefix: each names one required length, e.g. a country code of 2
     * characters and a currency code of 3.
     */
    const val COUNTRY_CODE_LENGTH = 2
    const val CURRENCY_CODE_LENGTH = 3
    /**
     * 127 also appears in both shipping option limits below, but each is a separate constant, so
     * changing one leaves the others unchanged.
     */
    const val MAX_PAYMENT_DESCRIPTION_LENGTH = 127
    const val MAX_MERCHANT_TRANSACTION_ID_LENGTH = 100
    const val MAX_CARD_ACCEPTOR_NAME_LENGTH = 22
    const val MAX_PAYEE_EMAIL_LENGTH = 254
    const val MAX_SHIPPING_OPTION_ID_LENGTH = 127
    const val MAX_SHIPPING_OPTION_LABEL_LENGTH = 127
    
    // Email validation pattern
    const val EMAIL_PATTERN = "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"
    
    // Valid order types for PayPal transactions
    val VALID_ORDER_TYPES = listOf(
        PayPalIntentType.Authorisation.toString(),
        PayPalIntentType.Purchase.toString()
    )
    
    // Shipping preferences derived from ShippingPreference enum
    val VALID_SHIPPING_PREFERENCES = ShippingPreference.values().map { it.value }
    
    // User actions derived from UserAction enum
    val VALID_USER_ACTIONS = UserAction.values().map { it.value }
    
    // Shipping option types for PayPal
    val VALID_SHIPPING_OPTION_TYPES = listOf("Shipping", "Pickup", "PickupInStore", "PickupInPerson")
    
    // PayPal Script Configuration
    object PayPalScript {
        const val PARTNER_ATTRIBUTION_ID = "PXP_PSP_PPCP"
    }
    
    // Error Codes
    object ErrorCodes {
        /**
         * Each value is spelled the same as its name, so a code compared as a plain string matches
         * the constant.
         */
        const val REQUIRED_FIELD = "REQUIRED_FIELD"
        const val MAX_LENGTH_EXCEEDED = "MAX_LENGTH_EXCEEDED"
        const val INVALID_LENGTH = "INVALID_LENGTH"
        const val INVALID_EMAIL_FORMAT = "INVALID_EMAIL_FORMAT"
        const val INVALID_DATE_FORMAT = "INVALID_DATE_FORMAT"
        const val INVALID_ENUM_VALUE = "INVALID_ENUM_VALUE"
        const val INVALID_SHIPPING_PREFERENCE = "INVALID_SHIPPING_PREFERENCE"
        const val NO_SELECTION_MADE = "NO_SELECTION_MADE"
        const val MULTIPLE_SELECTIONS_NOT_ALLOWED = "MULTIPLE_SELECTIONS_NOT_ALLOWED"
        const val CURRENCY_CODE_INVALID = "CURRENCY_CODE_INVALID"
        const val PAYPAL_VALIDATION_FAILED = "PAYPAL_VALIDATION_FAILED"
        const val VALIDATION_ERROR = "VALIDATION_ERROR"
    }
}
