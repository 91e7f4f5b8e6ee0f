/*
 * Maps string error codes, mostly "SDK" plus four digits, to English messages. Each code is a
 * compile-time String constant on one object, grouped by feature area into numeric ranges.
 * getMessage turns a code into text in two steps: it matches the code against those constants,
 * then fills any {name} placeholders from a map the caller supplies. A few codes have a second,
 * shorter constant with the same value. The object holds no mutable state, so each call depends
 * only on its arguments.
 */
package com.melnetor.checkout.exceptions

/**
 * A Kotlin object, so it has one shared instance and its members are read as SdkErrorCodes.NAME.
 * Because every code is a const val, its string is inlined into calling code at compile time, so a
 * changed value reaches callers only once they are recompiled.
 */
object SdkErrorCodes {
    // Core SDK Errors (SDK0000-SDK0099)
    const val UNEXPECTED_ERROR = "SDK0000"
    /**
     * getMessage compares codes by string equality, so two constants with the same value behave
     * the same: the lookup sees values, never constant names.
     */
    const val NOT_IMPLEMENTED = "SDK0001"
    /**
     * A generic code for validation failures. Its message carries no placeholder, so any data
     * passed with it has no effect on the returned text.
     */
    const val VALIDATION_ERROR = "SDK0002"

    // SDK Configuration Errors (SDK0100-SDK0199)
    const val SDK_CONFIG_EMPTY = "SDK0100"
    /**
     * The SDK0101 to SDK0104 messages each name one config path (Environment, SessionData,
     * SessionData.Id, SessionData.Hmackey), so each code points at a single absent field rather
     * than at the config as a whole.
     */
    const val SDK_CONFIG_ENVIRONMENT_EMPTY = "SDK0101"
    const val SDK_CONFIG_SESSION_EMPTY = "SDK0102"
    const val SDK_CONFIG_SESSION_ID_EMPTY = "SDK0103"
    const val SDK_CONFIG_SESSION_HMACKEY_EMPTY = "SDK0104"
    const val SDK_UNSUPPORTED_PAYMENT_METHOD = "SDK0105"
    /**
     * The funding-type and intent codes that follow each name one payment method in their
     * messages, so the code alone tells which method was rejected.
     */
    const val INTENT_TYPE_NOT_SUPPORT_COMPONENT = "SDK0106"
    const val UNSUPPORTED_FUNDING_TYPE_CARD = "SDK0107"
    const val UNSUPPORTED_FUNDING_TYPE_GOOGLE_PAY = "SDK0108"
    const val UNSUPPORTED_FUNDING_TYPE_PAYPAL = "SDK0109"
    const val MISSING_INTENT_TYPE_CARD = "SDK0110"
    const val MISSING_INTENT_TYPE_PAYPAL = "SDK0111"
    /**
     * Declaration order here is not numeric: SDK0113 to SDK0116 follow SDK0111, and no constant in
     * the object has the value SDK0112, so getMessage("SDK0112") falls to the else branch and
     * returns "Unknown error: SDK0112".
     */
    const val UNSUPPORTED_FUNDING_TYPE_AEROPAY = "SDK0113"
    const val UNSUPPORTED_ENTRY_TYPE_AEROPAY = "SDK0114"
    /**
     * Unlike the card and PayPal intent codes, this one's message has a {componentType}
     * placeholder, so it needs a data entry with key componentType or the braces appear verbatim
     * in the returned text.
     */
    const val MISSING_INTENT_TYPE_AEROPAY = "SDK0115"
    const val UNSUPPORTED_CURRENCY_AEROPAY = "SDK0116"

    // Component Errors (SDK0200-SDK0299)
    const val COMPONENT_ERROR = "SDK0200"
    /**
     * The component codes carry fixed messages with no placeholders, so the container or name
     * involved does not appear in the text.
     */
    const val COMPONENT_CONFIG_NAME_EMPTY = "SDK0201"
    const val COMPONENT_CONTAINER_NOT_FOUND = "SDK0202"

    // Google Pay Errors (SDK07xx)
    const val GOOGLE_PAY_CONFIGURATION_VALIDATION_FAILED = "SDK0705"
    const val GOOGLE_PAY_CLIENT_NOT_INITIALIZED = "SDK0703"
    const val GOOGLE_PAY_NOT_READY = "SDK0701"
    const val GOOGLE_PAY_LOAD_FAILED = "SDK0704"
    /**
     * Its message, "Google Pay payment failed.", matches the one for SDK1117 word for word, so
     * only the code tells a Google Pay component failure from a drop-in one.
     */
    const val GOOGLE_PAY_PAYMENT_FAILED = "SDK0702"
    const val GOOGLE_PAY_DECRYPT_AND_TOKEN_VAULT_FAILED = "SDK0706"
    const val GOOGLE_PAY_CARD_RESTRICTED = "SDK0707"
    const val GOOGLE_PAY_CARD_TYPE_NOT_DETECTED = "SDK0708"

    // Checkout Dropin Errors (SDK11xx)
    const val CHECKOUT_DROPIN_CONFIG_NOT_FOUND = "SDK1100"
    /**
     * Each render-failure code from SDK1101 to SDK1110 names one sub-component in its message, so
     * callers choose the code per component rather than adding the name through data.
     */
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD = "SDK1101"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_PAYPAL = "SDK1102"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_GOOGLE_PAY = "SDK1103"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_ON_FILE = "SDK1104"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_BILLING_ADDRESS = "SDK1105"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_BRAND_SELECTOR = "SDK1106"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_SUBMIT = "SDK1107"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_COF_SUBMIT = "SDK1108"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_CONSENT = "SDK1109"
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_PAYPAL_CONSENT = "SDK1110"
    const val CHECKOUT_DROPIN_FAILED_TO_UPDATE_BILLING_ADDRESS = "SDK1111"
    const val CHECKOUT_DROPIN_FAILED_TO_UPDATE_ALLOW_TRANSACTION = "SDK1112"
    /**
     * SDK1113 and SDK1114 are separate codes with separate messages, "Authentication failed." and
     * "Authorisation failed.", so the two stages stay distinguishable.
     */
    const val CHECKOUT_DROPIN_AUTHENTICATION_FAILED = "SDK1113"
    const val CHECKOUT_DROPIN_AUTHORISATION_FAILED = "SDK1114"
    const val CHECKOUT_DROPIN_CARD_PAYMENT_FAILED = "SDK1115"
    const val CHECKOUT_DROPIN_PAYPAL_PAYMENT_FAILED = "SDK1116"
    const val CHECKOUT_DROPIN_GOOGLE_PAY_PAYMENT_FAILED = "SDK1117"
    const val CHECKOUT_DROPIN_INVALID_PAYPAL_ENTRY_TYPE = "SDK1118"
    /**
     * The Paze drop-in codes SDK1122 to SDK1124 are declared before SDK1119. Their values collide
     * with no other constant in the object, so each still reaches its own branch in getMessage.
     */
    const val CHECKOUT_DROPIN_FAILED_TO_RENDER_PAZE     = "SDK1122"
    const val CHECKOUT_DROPIN_PAZE_PAYMENT_FAILED       = "SDK1123"
    const val CHECKOUT_DROPIN_INVALID_PAZE_ENTRY_TYPE   = "SDK1124"
    /**
     * Declared last in the drop-in group even though its value, SDK1119, is lower than the three
     * Paze codes above it.
     */
    const val NO_PAYMENT_METHODS_AVAILABLE = "SDK1119"

    // Paze Errors (SDK12xx)
    const val PAZE_SDK_LOAD_FAILED = "SDK1200"
    const val PAZE_UNKNOWN_ERROR = "SDK1201"
    const val PAZE_CONFIGURATION_CLIENT_ID_REQUIRED = "SDK1202"
    /**
     * This is the one value with a letter suffix, so it does not follow the four-digit pattern of
     * the rest. getMessage still matches it exactly as a string, no differently from any other
     * code.
     */
    const val PAZE_CONFIGURATION_MERCHANT_CATEGORY_CODE_REQUIRED = "SDK1202A"
    /**
     * Limits such as 50 and 25 characters appear only inside the message strings that getMessage
     * returns; nothing in this object checks a length.
     */
    const val PAZE_CONFIGURATION_CLIENT_NAME_TOO_LONG = "SDK1203"
    const val PAZE_CONFIGURATION_BRAND_NAME_TOO_LONG = "SDK1204"
    const val PAZE_CONFIGURATION_STATEMENT_DESCRIPTOR_TOO_LONG = "SDK1205"
    const val PAZE_INITIALIZATION_FAILED = "SDK1206"
    /**
     * SDK1206 covers a general initialization failure. SDK1207 is the narrower case where the
     * eligibility call returns no result, so a caller can report the two separately.
     */
    const val PAZE_INITIALIZATION_ELIGIBILITY_MISSING = "SDK1207"
    const val PAZE_DYNAMIC_IDENTITY_REQUIRED = "SDK1208"
    const val PAZE_IDENTITY_EMAIL_TOO_LONG = "SDK1209"
    const val PAZE_IDENTITY_EMAIL_INVALID = "SDK1210"
    const val PAZE_IDENTITY_PHONE_TOO_LONG = "SDK1211"
    const val PAZE_IDENTITY_PHONE_INVALID = "SDK1212"
    const val PAZE_CURRENCY_NOT_SUPPORTED = "SDK1213"
    const val PAZE_PAYMENT_FAILED_DEFAULT = "SDK1214"
    /**
     * The two response-missing codes and the two decode-failed codes after them form pairs, one
     * for the checkout response and one for the complete response, so each tells which of the two
     * steps failed.
     */
    const val PAZE_PAYMENT_CHECKOUT_RESPONSE_MISSING = "SDK1215"
    const val PAZE_PAYMENT_COMPLETE_RESPONSE_MISSING = "SDK1216"
    const val PAZE_CHECKOUT_RESPONSE_DECODE_FAILED = "SDK1217"
    const val PAZE_COMPLETE_RESPONSE_DECODE_FAILED = "SDK1218"
    const val PAZE_COMPLETE_SECURED_PAYLOAD_MISSING = "SDK1219"
    const val PAZE_ACCOUNT_INACCESSIBLE_DEFAULT = "SDK1220"
    const val PAZE_INCOMPLETE_CHECKOUT_DEFAULT = "SDK1221"
    /**
     * The SDK1222 to SDK1232 messages state their rules (255 characters, PURCHASE, greater than 0,
     * three letters) only as text. Matching them against the actual checks has to be done by hand.
     */
    const val PAZE_COMPLETE_SESSION_ID_TOO_LONG = "SDK1222"
    const val PAZE_COMPLETE_TRANSACTION_TYPE_INVALID = "SDK1223"
    const val PAZE_COMPLETE_TRANSACTION_OPTIONS_REQUIRED = "SDK1224"
    const val PAZE_COMPLETE_TRANSACTION_VALUE_REQUIRED = "SDK1225"
    const val PAZE_COMPLETE_BILLING_PREFERENCE_INVALID = "SDK1226"
    const val PAZE_COMPLETE_TRANSACTION_BILLING_PREFERENCE_INVALID = "SDK1227"
    const val PAZE_COMPLETE_PAYLOAD_TYPE_INVALID = "SDK1228"
    const val PAZE_COMPLETE_TRANSACTION_AMOUNT_INVALID = "SDK1229"
    const val PAZE_COMPLETE_TRANSACTION_CURRENCY_INVALID = "SDK1230"
    const val PAZE_ACCEPTED_SHIPPING_COUNTRIES_INVALID = "SDK1231"
    const val PAZE_COBRAND_NAME_REQUIRED = "SDK1232"
    /**
     * With the template "{error}" alone, getMessage(PAZE_DECRYPT_FAILED, mapOf("error" to "Bad
     * key")) returns "Bad key". A call with no error entry returns the literal text "{error}".
     */
    const val PAZE_DECRYPT_FAILED         = "SDK1233"
    const val PAZE_INVALID_REQUEST        = "SDK1234"
    /**
     * Distinct from PAZE_PAYMENT_FAILED_DEFAULT (SDK1214): this one appends the {error} value
     * after a fixed sentence, so with no data its message ends in the literal "{error}".
     */
    const val PAZE_PAYMENT_FAILED          = "SDK1235"

    // Aeropay Errors (SDK13xx)
    const val AEROPAY_CONSUMER_DATA_INVALID = "SDK1300"
    const val AEROPAY_CREATE_USER_FAILED = "SDK1301"
    const val AEROPAY_VERIFY_USER_FAILED = "SDK1302"
    const val AEROPAY_AEROSYNC_INVALID_PAYLOAD = "SDK1303"
    const val AEROPAY_AEROSYNC_FAILED = "SDK1304"
    const val AEROPAY_LINK_ACCOUNT_FAILED = "SDK1305"
    const val AEROPAY_BANK_ACCOUNTS_FAILED = "SDK1306"
    const val AEROPAY_USER_NOT_ACTIVE = "SDK1307"
    /**
     * The values after this jump from SDK1308 to SDK1311, SDK1319, SDK1318 and SDK1326. Only these
     * exact strings have Aeropay messages; any other SDK13xx value falls to the else branch.
     */
    const val AEROPAY_GET_USER_FAILED = "SDK1308"
    const val AEROPAY_AEROSYNC_CONFIG_MISSING = "SDK1311"
    const val AEROPAY_AGGREGATOR_CREDENTIALS_FAILED = "SDK1319"
    /**
     * The only Aeropay code whose message takes data: its {error} placeholder is filled from the
     * "error" key, as in the Paze codes.
     */
    const val AEROPAY_CONFIRM_USER_NETWORK_ERROR = "SDK1318"
    const val AEROPAY_PAYMENT_FAILED = "SDK1326"

    // Token Vault Errors (SDK03xx)
    const val TOKEN_VAULT_ERROR = "SDK0300"
    /**
     * Values SDK0300 to SDK0306 sit numerically between the component and authentication ranges,
     * even though they are declared after the Aeropay group.
     */
    const val TOKENIZE_CARD_ERROR = "SDK0301"
    const val RETRIEVE_TOKENS_ERROR = "SDK0302"
    const val DELETE_TOKEN_ERROR = "SDK0303"
    const val UPDATE_TOKEN_ERROR = "SDK0304"
    const val ENCRYPTION_ERROR = "SDK0305"
    const val BIN_RANGE_LOOKUP_FAILED = "SDK0306"

    // Pre-Initiate Integrated Authentication Request Errors (SDK04xx)
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_CURRENCY_CODE_INVALID = "SDK0400"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_FINGERPRINT_CALLBACK_URL_EMPTY = "SDK0401"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_ACQUIRER_PROFILE_ID_INVALID = "SDK0402"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_PROVIDER_ID_INVALID = "SDK0403"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_GATEWAY_TOKEN_ID_INVALID = "SDK0404"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_SCHEME_TOKEN_ID_INVALID = "SDK0405"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_CARD_TOKEN_ID_REQUIRED = "SDK0406"
    /**
     * Note the alias names for this code and the next: the short forms are
     * CURRENCY_NOT_REQUIRE_DECIMAL and CURRENCY_INVALID_DECIMAL, not shortened forms of these
     * names, but the values are the same.
     */
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_REQUEST_NO_DECIMAL_PLACES = "SDK0407"
    const val PRE_INITIATE_INTEGRATED_AUTHENTICATION_INVALID_DECIMAL_PLACES = "SDK0408"

    // Integrated Authentication Request Errors (SDK04xx - continued)
    const val INITIATE_INTEGRATED_AUTHENTICATION_COUNTRY_NUMERIC_CODE_INVALID = "SDK0409"
    /**
     * This block continues the SDK04xx numbering straight after SDK0408 and ends at SDK0420, so
     * the authentication request codes form one unbroken run from SDK0400.
     */
    const val INITIATE_INTEGRATED_AUTHENTICATION_MERCHANT_LEGAL_NAME_INVALID = "SDK0410"
    const val INITIATE_INTEGRATED_AUTHENTICATION_CHALLENGE_WINDOW_SIZE_INVALID = "SDK0411"
    const val INITIATE_INTEGRATED_AUTHENTICATION_CHALLENGE_CALLBACK_URL_EMPTY = "SDK0412"
    const val INITIATE_INTEGRATED_AUTHENTICATION_ACCEPT_HEADER_EMPTY = "SDK0413"
    const val INITIATE_INTEGRATED_AUTHENTICATION_LANGUAGE_INVALID = "SDK0414"
    const val INITIATE_INTEGRATED_AUTHENTICATION_SCREEN_HEIGHT_INVALID = "SDK0415"
    const val INITIATE_INTEGRATED_AUTHENTICATION_SCREEN_WIDTH_INVALID = "SDK0416"
    const val INITIATE_INTEGRATED_AUTHENTICATION_EMAIL_INVALID = "SDK0417"
    const val INITIATE_INTEGRATED_AUTHENTICATION_RECURRING_EXPIRATION_DATE_INVALID = "SDK0418"
    const val INITIATE_INTEGRATED_AUTHENTICATION_RECURRING_FREQUENCY_IN_DAYS_INVALID = "SDK0419"
    const val INITIATE_INTEGRATED_AUTHENTICATION_IP_ADDRESS_INVALID = "SDK0420"

    // Authentication Status Errors (SDK042x)
    const val AUTHENTICATION_STATUS_CHECK_ERROR = "SDK0421"
    /**
     * The status codes take SDK0421 to SDK0425, directly after the last request code, so no value
     * in SDK0400 to SDK0425 is shared between the two groups.
     */
    const val AUTHENTICATION_STATUS_NOT_AVAILABLE = "SDK0422"
    const val AUTHENTICATION_STATUS_TIMEOUT = "SDK0423"
    const val THREE_DS_SERVICE_NOT_ENABLED = "SDK0424"
    const val AUTHENTICATION_CONFIGURATION_INVALID = "SDK0425"

    // Transaction Validation Errors (SDK05xx)
    const val TRANSACTION_AMOUNT_INVALID = "SDK0500"
    /**
     * Every transaction validation code maps to a fixed message with no placeholder, so the
     * rejected value never appears in the text that getMessage returns.
     */
    const val TRANSACTION_CURRENCY_CODE_INVALID = "SDK0501"
    const val TRANSACTION_MERCHANT_ID_INVALID = "SDK0502"
    const val TRANSACTION_CARD_NUMBER_INVALID = "SDK0503"
    const val TRANSACTION_CARD_EXPIRY_MONTH_INVALID = "SDK0504"
    const val TRANSACTION_CARD_EXPIRY_YEAR_INVALID = "SDK0505"
    const val TRANSACTION_CARD_SECURITY_CODE_INVALID = "SDK0506"
    const val TRANSACTION_CARD_HOLDER_NAME_INVALID = "SDK0507"
    const val TRANSACTION_GATEWAY_TOKEN_ID_INVALID = "SDK0508"
    const val TRANSACTION_SCHEME_TOKEN_ID_INVALID = "SDK0509"
    const val TRANSACTION_MODE_INVALID = "SDK0510"
    const val TRANSACTION_SESSION_ID_INVALID = "SDK0511"
    const val TRANSACTION_CLIENT_CORRELATION_ID_INVALID = "SDK0512"
    const val TRANSACTION_PROCESSING_MODEL_INVALID = "SDK0513"
    const val TRANSACTION_POSTAL_CODE_INVALID = "SDK0514"
    const val TRANSACTION_HOUSE_NUMBER_INVALID = "SDK0515"
    const val TRANSACTION_COUNTRY_CODE_INVALID = "SDK0516"
    const val TRANSACTION_AUTHENTICATION_ID_INVALID = "SDK0517"
    const val TRANSACTION_INTENT_INVALID = "SDK0518"
    const val TRANSACTION_ENTRY_TYPE_INVALID = "SDK0519"

    // Transaction Processing & Pre-Initiate Errors (SDK055x)
    const val NETWORK_ERROR = "SDK0550"
    /**
     * Numbered from SDK0550 inside the SDK05xx range, which keeps these processing and
     * authentication outcome codes apart from the validation codes at SDK0500 to SDK0519.
     */
    const val TRANSACTION_PRE_INITIATE_AUTHENTICATION_FAILED = "SDK0551"
    const val TRANSACTION_AUTHENTICATION_REJECTED = "SDK0552"
    const val TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION = "SDK0553"
    const val TRANSACTION_AUTHENTICATION_FAILED = "SDK0554"
    const val TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID = "SDK0555"
    const val TRANSACTION_PROCESSING_ERROR = "SDK0556"
    const val TRANSACTION_AUTHENTICATION_STRATEGY_RETRIEVE_FAILED = "SDK0557"
    const val TRANSACTION_AUTHENTICATION_RETRIEVE_RESULT_FAILED = "SDK0558"
    const val TRANSACTION_AUTHENTICATION_RETRIEVE_MERCHANT_SETUP_FAILED = "SDK0559"

    // Short aliases for the authentication request codes (SDK0400-SDK0420)
    const val CURRENCY_CODE_INVALID = "SDK0400"
    const val FINGERPRINT_CALLBACK_URL_EMPTY = "SDK0401"
    const val ACQUIRER_PROFILE_ID_INVALID = "SDK0402"
    const val PROVIDER_ID_INVALID = "SDK0403"
    const val GATEWAY_TOKEN_ID_INVALID = "SDK0404"
    const val SCHEME_TOKEN_ID_INVALID = "SDK0405"
    const val CARD_TOKEN_ID_REQUIRED = "SDK0406"
    const val CURRENCY_NOT_REQUIRE_DECIMAL = "SDK0407"
    const val CURRENCY_INVALID_DECIMAL = "SDK0408"
    const val COUNTRY_NUMERIC_CODE_INVALID = "SDK0409"
    const val MERCHANT_LEGAL_NAME_INVALID = "SDK0410"
    const val CHALLENGE_WINDOW_SIZE_INVALID = "SDK0411"
    const val CHALLENGE_CALLBACK_URL_EMPTY = "SDK0412"
    const val ACCEPT_HEADER_EMPTY = "SDK0413"
    const val LANGUAGE_INVALID = "SDK0414"
    const val SCREEN_HEIGHT_INVALID = "SDK0415"
    const val SCREEN_WIDTH_INVALID = "SDK0416"
    const val EMAIL_INVALID = "SDK0417"
    const val RECURRING_EXPIRATION_DATE_INVALID = "SDK0418"
    const val RECURRING_FREQUENCY_IN_DAYS_INVALID = "SDK0419"
    const val IP_ADDRESS_INVALID = "SDK0420"

    // Error messages for lookup
    fun getMessage(errorCode: String, data: Map<String, String> = emptyMap()): String {
        // The when compares errorCode with each listed constant by string equality and takes the
        // first branch that matches. If a new constant ever shares a value with an existing
        // branch, the earlier branch's message wins and the later one is never reached.
        val baseMessage = when (errorCode) {
            UNEXPECTED_ERROR -> "Unexpected error."
            NOT_IMPLEMENTED -> "Not implemented."
            VALIDATION_ERROR -> "Validation error."
            SDK_CONFIG_EMPTY -> "Missing SDK Config."
            SDK_CONFIG_ENVIRONMENT_EMPTY -> "Missing SDK Config: Environment."
            SDK_CONFIG_SESSION_EMPTY -> "Missing SDK Config: SessionData."
            SDK_CONFIG_SESSION_ID_EMPTY -> "Missing SDK Config: SessionData.Id."
            SDK_CONFIG_SESSION_HMACKEY_EMPTY -> "Missing SDK Config: SessionData.Hmackey."
            SDK_UNSUPPORTED_PAYMENT_METHOD -> "Unsupported payment method type."
            INTENT_TYPE_NOT_SUPPORT_COMPONENT -> "Intent type not supported for this component."
            UNSUPPORTED_FUNDING_TYPE_CARD -> "Card is missing in allow funding types."
            UNSUPPORTED_FUNDING_TYPE_GOOGLE_PAY -> "Google Pay is missing in allow funding types."
            UNSUPPORTED_FUNDING_TYPE_PAYPAL -> "PayPal is missing in allow funding types."
            UNSUPPORTED_FUNDING_TYPE_AEROPAY -> "Aeropay is missing in allow funding types."
            UNSUPPORTED_ENTRY_TYPE_AEROPAY -> "Aeropay only supports Ecom entry type."
            UNSUPPORTED_CURRENCY_AEROPAY -> "Aeropay only supports USD currency."
            MISSING_INTENT_TYPE_CARD -> "Missing transaction intent for card component."
            MISSING_INTENT_TYPE_PAYPAL -> "Missing transaction intent for PayPal component."
            // Example: data mapOf("componentType" to "checkout") turns this template into
            // "...provided for component 'checkout'.".
            MISSING_INTENT_TYPE_AEROPAY -> "Intent type for Aeropay is required but not provided for component '{componentType}'."
            COMPONENT_ERROR -> "Component error."
            COMPONENT_CONFIG_NAME_EMPTY -> "Component name must not be empty."
            COMPONENT_CONTAINER_NOT_FOUND -> "Container element not found."
            GOOGLE_PAY_CONFIGURATION_VALIDATION_FAILED -> "Google Pay configuration validation failed."
            GOOGLE_PAY_CLIENT_NOT_INITIALIZED -> "Google Pay client is not initialized."
            GOOGLE_PAY_NOT_READY -> "Google Pay is not ready on this device."
            GOOGLE_PAY_PAYMENT_FAILED -> "Google Pay payment failed."
            GOOGLE_PAY_LOAD_FAILED -> "Failed to load Google Pay."
            GOOGLE_PAY_DECRYPT_AND_TOKEN_VAULT_FAILED -> "Failed to decrypt and token vault Google Pay data."
            GOOGLE_PAY_CARD_RESTRICTED -> "Card type is not accepted."
            GOOGLE_PAY_CARD_TYPE_NOT_DETECTED -> "Card type is not detected."
            CHECKOUT_DROPIN_CONFIG_NOT_FOUND -> "Failed to retrieve checkout drop-in configuration."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD -> "Failed to render card component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_PAYPAL -> "Failed to render PayPal component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_GOOGLE_PAY -> "Failed to render Google Pay component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_ON_FILE -> "Failed to render card on file component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_BILLING_ADDRESS -> "Failed to render billing address component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_BRAND_SELECTOR -> "Failed to render card brand selector component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_SUBMIT -> "Failed to render card submit component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_COF_SUBMIT -> "Failed to render card on file submit component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_CARD_CONSENT -> "Failed to render card consent component."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_PAYPAL_CONSENT -> "Failed to render PayPal consent component."
            CHECKOUT_DROPIN_FAILED_TO_UPDATE_BILLING_ADDRESS -> "Failed to update billing address."
            CHECKOUT_DROPIN_FAILED_TO_UPDATE_ALLOW_TRANSACTION -> "Failed to update allow transaction."
            CHECKOUT_DROPIN_AUTHENTICATION_FAILED -> "Authentication failed."
            CHECKOUT_DROPIN_AUTHORISATION_FAILED -> "Authorisation failed."
            CHECKOUT_DROPIN_CARD_PAYMENT_FAILED -> "Card payment failed."
            CHECKOUT_DROPIN_PAYPAL_PAYMENT_FAILED -> "PayPal payment failed."
            CHECKOUT_DROPIN_GOOGLE_PAY_PAYMENT_FAILED -> "Google Pay payment failed."
            CHECKOUT_DROPIN_INVALID_PAYPAL_ENTRY_TYPE -> "Invalid PayPal entry type. PayPal entry type must be Ecom."
            NO_PAYMENT_METHODS_AVAILABLE -> "No payment methods available."
            CHECKOUT_DROPIN_FAILED_TO_RENDER_PAZE      -> "Failed to render Paze component."
            CHECKOUT_DROPIN_PAZE_PAYMENT_FAILED        -> "Paze payment failed."
            CHECKOUT_DROPIN_INVALID_PAZE_ENTRY_TYPE    -> "Invalid Paze entry type. Paze entry type must be Ecom."
            PAZE_SDK_LOAD_FAILED -> "Failed to load Paze SDK."
            PAZE_UNKNOWN_ERROR -> "Unknown Paze SDK error."
            PAZE_CONFIGURATION_CLIENT_ID_REQUIRED -> "Missing session.allowedFundingTypes.wallets.paze.clientId."
            PAZE_CONFIGURATION_MERCHANT_CATEGORY_CODE_REQUIRED -> "Missing session.allowedFundingTypes.wallets.paze.merchantCategoryCode."
            PAZE_CONFIGURATION_CLIENT_NAME_TOO_LONG -> "client.name must be 50 characters or fewer."
            PAZE_CONFIGURATION_BRAND_NAME_TOO_LONG -> "client.brandName must be 50 characters or fewer."
            PAZE_CONFIGURATION_STATEMENT_DESCRIPTOR_TOO_LONG -> "client.statementDescriptor must be 25 characters or fewer."
            PAZE_INITIALIZATION_FAILED -> "Failed to initialize Paze SDK."
            PAZE_INITIALIZATION_ELIGIBILITY_MISSING -> "Paze canCheckout did not return an eligibility result."
            PAZE_DYNAMIC_IDENTITY_REQUIRED -> "Paze dynamic presentment requires both emailAddress and phoneNumber to be provided."
            PAZE_IDENTITY_EMAIL_TOO_LONG -> "emailAddress must be 128 characters or fewer."
            PAZE_IDENTITY_EMAIL_INVALID -> "emailAddress must be a valid RFC 5322 email address."
            PAZE_IDENTITY_PHONE_TOO_LONG -> "phoneNumber must be 15 characters or fewer."
            PAZE_IDENTITY_PHONE_INVALID -> "phoneNumber must be a US E.164 number without '+', for example 15551234567."
            // Example: getMessage(PAZE_CURRENCY_NOT_SUPPORTED, mapOf("currency" to "EUR")) returns
            // "Paze only supports USD currency. Received: 'EUR'.".
            PAZE_CURRENCY_NOT_SUPPORTED -> "Paze only supports USD currency. Received: '{currency}'."
            PAZE_PAYMENT_FAILED_DEFAULT -> "Paze checkout failed."
            PAZE_PAYMENT_CHECKOUT_RESPONSE_MISSING -> "Paze checkout did not return checkoutResponse for a COMPLETE result."
            PAZE_PAYMENT_COMPLETE_RESPONSE_MISSING -> "Paze complete did not return completeResponse."
            PAZE_CHECKOUT_RESPONSE_DECODE_FAILED -> "Unable to decode Paze checkoutResponse."
            PAZE_COMPLETE_RESPONSE_DECODE_FAILED -> "Unable to decode Paze completeResponse."
            PAZE_COMPLETE_SECURED_PAYLOAD_MISSING -> "Paze completeResponse did not contain securedPayload."
            PAZE_ACCOUNT_INACCESSIBLE_DEFAULT -> "Paze wallet account exists but is not accessible."
            PAZE_INCOMPLETE_CHECKOUT_DEFAULT -> "Paze complete() was called before checkout() finished successfully."
            PAZE_COMPLETE_SESSION_ID_TOO_LONG -> "sessionId must be 255 characters or fewer."
            PAZE_COMPLETE_TRANSACTION_TYPE_INVALID -> "transactionType must be PURCHASE for Paze complete()."
            PAZE_COMPLETE_TRANSACTION_OPTIONS_REQUIRED -> "transactionOptions is required when transactionType is PURCHASE."
            PAZE_COMPLETE_TRANSACTION_VALUE_REQUIRED -> "transactionValue is required when transactionType is PURCHASE."
            // Each placeholder takes a single string, so the caller has to join a list of allowed
            // preferences before putting it in data. For example, the value "ALL, NONE" gives
            // "billingPreference must be one of: ALL, NONE.".
            PAZE_COMPLETE_BILLING_PREFERENCE_INVALID -> "billingPreference must be one of: {validBillingPreferences}."
            PAZE_COMPLETE_TRANSACTION_BILLING_PREFERENCE_INVALID -> "transactionOptions.billingPreference must be one of: {validBillingPreferences}."
            PAZE_COMPLETE_PAYLOAD_TYPE_INVALID -> "transactionOptions.payloadTypeIndicator must be PAYMENT."
            PAZE_COMPLETE_TRANSACTION_AMOUNT_INVALID -> "transactionValue.transactionAmount must be greater than 0."
            PAZE_COMPLETE_TRANSACTION_CURRENCY_INVALID -> "transactionValue.transactionCurrencyCode must be a 3-letter ISO currency code."
            // Works like the billing preference templates: the invalidCountryCodes value is
            // inserted as given, with no formatting added here.
            PAZE_ACCEPTED_SHIPPING_COUNTRIES_INVALID -> "acceptedShippingCountries contains invalid country codes: {invalidCountryCodes}."
            PAZE_COBRAND_NAME_REQUIRED -> "cobrand.cobrandName is required for each cobrand entry."
            PAZE_DECRYPT_FAILED                  -> "{error}"
            PAZE_INVALID_REQUEST                 -> "{error}"
            PAZE_PAYMENT_FAILED                  -> "Paze payment transaction failed. {error}"
            AEROPAY_CONSUMER_DATA_INVALID -> "Aeropay consumer data is invalid."
            AEROPAY_CREATE_USER_FAILED -> "Aeropay create user failed."
            AEROPAY_VERIFY_USER_FAILED -> "Aeropay verify user failed."
            AEROPAY_AEROSYNC_INVALID_PAYLOAD -> "Failed to parse Aerosync response payload."
            AEROPAY_AEROSYNC_FAILED -> "Aeropay Aerosync failed."
            AEROPAY_LINK_ACCOUNT_FAILED -> "Link bank account failed."
            AEROPAY_BANK_ACCOUNTS_FAILED -> "Get bank accounts failed."
            AEROPAY_USER_NOT_ACTIVE -> "AeroPay user is not active. Bank list cannot be retrieved for payment submission."
            AEROPAY_GET_USER_FAILED -> "Aeropay get user failed."
            AEROPAY_AEROSYNC_CONFIG_MISSING -> "Aeropay Aerosync token and deeplink are required."
            // The error value follows the colon directly, so getMessage(code, mapOf("error" to
            // "timeout")) gives "Confirm user network error: timeout".
            AEROPAY_CONFIRM_USER_NETWORK_ERROR -> "Confirm user network error: {error}"
            AEROPAY_AGGREGATOR_CREDENTIALS_FAILED -> "Aeropay aggregator credentials lookup failed."
            AEROPAY_PAYMENT_FAILED -> "Aeropay transaction failed."
            TOKEN_VAULT_ERROR -> "Token vault error."
            TOKENIZE_CARD_ERROR -> "Failed to tokenize card."
            RETRIEVE_TOKENS_ERROR -> "Failed to retrieve tokens."
            DELETE_TOKEN_ERROR -> "Failed to delete token."
            UPDATE_TOKEN_ERROR -> "Failed to update token."
            ENCRYPTION_ERROR -> "Failed to encrypt sensitive data. Check encryption key format."
            BIN_RANGE_LOOKUP_FAILED -> "BIN range lookup failed."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_CURRENCY_CODE_INVALID -> "Currency code must be 3 characters."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_FINGERPRINT_CALLBACK_URL_EMPTY -> "Fingerprint callback URL is required."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_ACQUIRER_PROFILE_ID_INVALID -> "Acquirer profile ID must be 0 or 36 characters."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_PROVIDER_ID_INVALID -> "Provider ID must be 0 or 36 characters."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_GATEWAY_TOKEN_ID_INVALID -> "Gateway token ID must be 36 characters."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_SCHEME_TOKEN_ID_INVALID -> "Scheme token ID must be 36 characters."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_CARD_TOKEN_ID_REQUIRED -> "Card token ID is required."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_REQUEST_NO_DECIMAL_PLACES -> "Currency does not accept decimal places."
            PRE_INITIATE_INTEGRATED_AUTHENTICATION_INVALID_DECIMAL_PLACES -> "Invalid decimal places for currency."
            INITIATE_INTEGRATED_AUTHENTICATION_COUNTRY_NUMERIC_CODE_INVALID -> "Country numeric code is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_MERCHANT_LEGAL_NAME_INVALID -> "Merchant legal name is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_CHALLENGE_WINDOW_SIZE_INVALID -> "Challenge window size is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_CHALLENGE_CALLBACK_URL_EMPTY -> "Challenge callback URL is required."
            INITIATE_INTEGRATED_AUTHENTICATION_ACCEPT_HEADER_EMPTY -> "Accept header is required."
            INITIATE_INTEGRATED_AUTHENTICATION_LANGUAGE_INVALID -> "Invalid language format. Must be a valid IETF BCP 47 language tag."
            INITIATE_INTEGRATED_AUTHENTICATION_SCREEN_HEIGHT_INVALID -> "Screen height is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_SCREEN_WIDTH_INVALID -> "Screen width is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_EMAIL_INVALID -> "Email is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_RECURRING_EXPIRATION_DATE_INVALID -> "Recurring expiration date is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_RECURRING_FREQUENCY_IN_DAYS_INVALID -> "Recurring frequency in days is invalid."
            INITIATE_INTEGRATED_AUTHENTICATION_IP_ADDRESS_INVALID -> "IP address is invalid."
            AUTHENTICATION_STATUS_CHECK_ERROR -> "Authentication status check error."
            AUTHENTICATION_STATUS_NOT_AVAILABLE -> "Authentication status not available."
            AUTHENTICATION_STATUS_TIMEOUT -> "Authentication status timeout."
            THREE_DS_SERVICE_NOT_ENABLED -> "3DS service is not enabled for this merchant."
            AUTHENTICATION_CONFIGURATION_INVALID -> "Authentication configuration is invalid."
            TRANSACTION_AMOUNT_INVALID -> "Transaction amount is invalid."
            TRANSACTION_CURRENCY_CODE_INVALID -> "Transaction currency code is invalid."
            TRANSACTION_MERCHANT_ID_INVALID -> "Merchant ID is invalid."
            TRANSACTION_CARD_NUMBER_INVALID -> "Card number is invalid."
            TRANSACTION_CARD_EXPIRY_MONTH_INVALID -> "Card expiry month is invalid."
            TRANSACTION_CARD_EXPIRY_YEAR_INVALID -> "Card expiry year is invalid."
            TRANSACTION_CARD_SECURITY_CODE_INVALID -> "Card security code is invalid."
            TRANSACTION_CARD_HOLDER_NAME_INVALID -> "Card holder name is invalid."
            TRANSACTION_GATEWAY_TOKEN_ID_INVALID -> "Gateway token ID is invalid."
            TRANSACTION_SCHEME_TOKEN_ID_INVALID -> "Scheme token ID is invalid."
            TRANSACTION_MODE_INVALID -> "Transaction mode is invalid."
            TRANSACTION_SESSION_ID_INVALID -> "Session ID is invalid."
            TRANSACTION_CLIENT_CORRELATION_ID_INVALID -> "Client correlation ID is invalid."
            TRANSACTION_PROCESSING_MODEL_INVALID -> "Processing model is invalid."
            TRANSACTION_POSTAL_CODE_INVALID -> "Postal code is invalid."
            TRANSACTION_HOUSE_NUMBER_INVALID -> "House number is invalid."
            TRANSACTION_COUNTRY_CODE_INVALID -> "Country code is invalid."
            TRANSACTION_AUTHENTICATION_ID_INVALID -> "Authentication ID is invalid."
            TRANSACTION_INTENT_INVALID -> "Transaction intent is required."
            TRANSACTION_ENTRY_TYPE_INVALID -> "Transaction entry type is invalid."
            NETWORK_ERROR -> "Network error."
            TRANSACTION_PRE_INITIATE_AUTHENTICATION_FAILED -> "Pre-Initiate Authentication is failed."
            TRANSACTION_AUTHENTICATION_REJECTED -> "Authentication is rejected. Please try again or contact your bank for assistance."
            TRANSACTION_AUTHENTICATION_REQUIRE_SCA_EXEMPTION -> "Authentication is failed. ScaException is required."
            TRANSACTION_AUTHENTICATION_FAILED -> "Authentication is failed. Please try again or contact your bank for assistance."
            // The five ScaException names appear only as message text; this object does not check
            // a value against them.
            TRANSACTION_AUTHENTICATION_SCA_EXEMPTION_INVALID -> "Authentication is failed. ScaException must be one of the following: 'AnonymousCard', 'LowValue', 'SecureCorporate', 'TransactionRiskAnalysis', 'TrustedBeneficiary'."
            TRANSACTION_PROCESSING_ERROR -> "Error processing transaction."
            TRANSACTION_AUTHENTICATION_STRATEGY_RETRIEVE_FAILED -> "Failed to retrieve authentication strategy."
            TRANSACTION_AUTHENTICATION_RETRIEVE_RESULT_FAILED -> "Failed to retrieve authentication result."
            // A code not listed in any branch, including one that was never declared in this
            // object, reaches the else branch below, which echoes the code itself back.
            TRANSACTION_AUTHENTICATION_RETRIEVE_MERCHANT_SETUP_FAILED -> "Failed to retrieve merchant setup."
            else -> "Unknown error: $errorCode"
        }

        // Starts from the template and applies one replace per data entry, in the map's iteration
        // order. String.replace swaps every occurrence, so a key used twice in a template is
        // filled both times. Keys with no matching placeholder leave the text unchanged, and
        // placeholders with no entry stay as literal braces. Each step works on the previous
        // output, so a value containing "{otherKey}" can be rewritten by a later entry. The else
        // text is substituted too: getMessage("X{a}", mapOf("a" to "1")) returns "Unknown error:
        // X1".
        return data.entries.fold(baseMessage) { message, (key, value) ->
            message.replace("{$key}", value)
        }
    }
}
