package com.melnetor.checkout.types

import com.melnetor.checkout.exceptions.ComponentCreationException

/**
 * Types of component the SDK can create, as listed by ComponentFactory.
 *
 * @property id The component's own type name, accepted by ComponentFactory.createComponent(String)
 */
enum class ComponentType(val id: String) {
    CARD_NUMBER("card-number"),
    CARD_EXPIRY_DATE("card-expiry-date"),
    CARD_CVC("card-cvc"),
    CARD_HOLDER_NAME("card-holder-name"),
    CARD_CONSENT("card-consent"),
    CARD_SUBMIT("card-submit"),
    CARD_ON_FILE("card-on-file"),
    CARD_BRAND_SELECTOR("card-brand-selector"),
    NEW_CARD("new-card"),
    DYNAMIC_CARD_IMAGE("dynamic-card-image"),
    CLICK_ONCE("click-once"),
    CLICK_ONCE_STANDALONE("click-once-standalone"),
    BILLING_ADDRESS("billing-address"),
    ADDRESS("address"),
    POSTCODE("postcode"),
    COUNTRY_SELECTION("country-selection"),
    PREFILL_BILLING_ADDRESS_CHECKBOX("prefill-billing-address-checkbox"),
    PAYPAL("paypal"),
    PAYPAL_CONSENT("paypal-consent"),
    TOGGLE("toggle"),
    PREBUILT_PAYPAL("prebuilt-paypal"),
    PAYOUT_AMOUNT("payout-amount"),
    PAYPAL_PAYOUT_RECEIVER("paypal-payout-receiver"),
    PAYOUT_SUBMISSION("payout-submission"),
    PAYPAL_PAYOUT_OAUTH_SUBMISSION("paypal-payout-oauth-submission"),
    GOOGLE_PAY_BUTTON("google-pay-button"),
    GOOGLE_PAY_CONSENT("google-pay-consent"),
    PAZE_BUTTON("paze-button"),
    AERO_PAY_BUTTON("aeropay-button");

    companion object {
        /**
         * Returns the type whose [id] matches exactly.
         *
         * @throws ComponentCreationException if no type has this id
         */
        fun requireFromId(id: String): ComponentType =
            entries.firstOrNull { it.id == id }
                ?: throw ComponentCreationException("Unknown component type: $id")
    }
}
