package com.melnetor.checkout.checkoutdropin.types

import com.google.gson.annotations.SerializedName

/**
 * Controls whether checkout asks the user for consent to store their card.
 */
enum class StoreCardConsent {
    /** Checkout asks the user for consent. */
    @SerializedName("Ask") ASK,

    /** Checkout does not ask the user for consent. */
    @SerializedName("DontAsk") DONT_ASK,

    /** Consent has already been obtained from the user. */
    @SerializedName("ConsentAlreadyObtained") CONSENT_ALREADY_OBTAINED,
}
