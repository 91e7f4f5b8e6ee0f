package com.melnetor.checkout.checkoutdropin.types

import com.google.gson.annotations.SerializedName

/**
 * Determines the order in which payment methods are displayed.
 */
enum class PaymentMethodOrderingMode {
    /** Payment methods display in a fixed order. */
    @SerializedName("Manual") MANUAL,

    /** Payment methods are ordered dynamically. */
    @SerializedName("Dynamic") DYNAMIC,
}
