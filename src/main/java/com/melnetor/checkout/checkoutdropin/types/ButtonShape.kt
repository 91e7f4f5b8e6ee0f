/*
 * Button shapes; Gson reads and writes them as "Rounded" and "Squared".
 */
package com.melnetor.checkout.checkoutdropin.types

import com.google.gson.annotations.SerializedName

enum class ButtonShape {
    @SerializedName("Rounded")
    ROUNDED,

    @SerializedName("Squared")
    SQUARED
}
