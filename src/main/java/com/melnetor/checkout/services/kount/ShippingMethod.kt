/*
 * Lists shipping speeds that Gson reads and writes by their JSON names, so SAME_DAY appears as
 * SameDay.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

enum class ShippingMethod {
    @SerializedName("Standard")
    STANDARD,

    @SerializedName("Express")
    EXPRESS,

    @SerializedName("SameDay")
    SAME_DAY,

    @SerializedName("NextDay")
    NEXT_DAY,

    @SerializedName("SecondDay")
    SECOND_DAY
}
