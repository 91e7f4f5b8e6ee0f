/*
 * Holds the string constants shared by the transaction service, grouped into nested objects by
 * category: error codes, transaction type labels, processing model names, date patterns and
 * funding types. Being internal, they are visible only inside this module.
 */
package com.melnetor.checkout.services.transaction

/**
 * Internal constants for transaction service
 */
internal object TransactionConstants {
    
    // Error codes
    object ErrorCodes {
        const val API_ERROR = "API_ERROR"
        const val VALIDATION_ERROR = "VALIDATION_ERROR"
        const val MISSING_REQUIRED_DATA = "MISSING_REQUIRED_DATA"
        const val INVALID_STATE = "INVALID_STATE"
        const val TRANSACTION_EXCEPTION = "TRANSACTION_EXCEPTION"
        const val AUTHENTICATION_ID_EMPTY = "AUTHENTICATION_ID_EMPTY"
    }

    // Transaction types
    object TransactionTypes {
        const val TRANSACTION = "transaction"
        const val CARD_ON_FILE_TRANSACTION = "card on file transaction"
        const val CLICK_ONCE_TRANSACTION = "ClickOnce transaction"
        const val CARD_TOKENIZATION = "card tokenization"
        const val PRE_INITIATE_AUTHENTICATION = "pre-initiate authentication"
        const val INITIATE_AUTHENTICATION = "initiate authentication"
    }

    // Processing models
    object ProcessingModels {
        /**
         * TransactionRequestBuilder attaches the first name whenever the SDK config carries
         * recurring data, and each of the other two only when the transaction data's
         * processingModel equals it exactly.
         */
        const val MERCHANT_INITIATED_INITIAL_RECURRING = "MerchantInitiatedInitialRecurring"
        const val CARD_ON_FILE_SHOPPER_CONSENT = "CardOnFileShopperConsent"
        const val CARD_ON_FILE_SHOPPER_INITIATED = "CardOnFileShopperInitiated"
    }

    // Date formats
    object DateFormats {
        const val ISO_DATE = "yyyy-MM-dd"
        /**
         * The 'T' and 'Z' are quoted, so Z is a literal letter and not a zone offset; the text is
         * only true UTC if the formatter's zone is set to UTC_TIMEZONE.
         */
        const val ISO_DATETIME_WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        const val ISO_DATETIME_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val UTC_TIMEZONE = "UTC"
    }
    
    // Funding types
    object FundingTypes {
        const val CARD = "Card"
        const val PAY_BY_BANK = "PayByBank"
    }
}
