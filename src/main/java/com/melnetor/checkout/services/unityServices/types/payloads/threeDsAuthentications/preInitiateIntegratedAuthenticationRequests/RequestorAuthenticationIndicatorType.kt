/*
 * Maps each requestor authentication indicator to a two-digit string code, which Gson reads and
 * writes through the SerializedName annotations. The value getter, fromString and getAllValues
 * repeat the same table for code that works outside Gson, so all four places must be kept in step.
 */
package com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.preInitiateIntegratedAuthenticationRequests

import com.google.gson.annotations.SerializedName

enum class RequestorAuthenticationIndicatorType {
    @SerializedName("01") PAYMENT_TRANSACTION,
    @SerializedName("02") RECURRING_TRANSACTION,
    @SerializedName("03") INSTALLMENT_TRANSACTION,
    @SerializedName("04") ADD_CARD,
    @SerializedName("05") MAINTAIN_CARD,
    @SerializedName("06") CARD_HOLDER_VERIFICATION,
    @SerializedName("07") BILLING_AGREEMENT,
    @SerializedName("08") DEVICE_BINDING,
    @SerializedName("09") SPLIT_DELAYED_SHIPMENT,
    @SerializedName("10") TOP_UP;

    /**
     * The when over this must cover every constant, so a new constant fails to compile until its
     * code is added here. For example, TOP_UP gives "10".
     */
    val value: String
        get() = when (this) {
            PAYMENT_TRANSACTION -> "01"
            RECURRING_TRANSACTION -> "02"
            INSTALLMENT_TRANSACTION -> "03"
            ADD_CARD -> "04"
            MAINTAIN_CARD -> "05"
            CARD_HOLDER_VERIFICATION -> "06"
            BILLING_AGREEMENT -> "07"
            DEVICE_BINDING -> "08"
            SPLIT_DELAYED_SHIPMENT -> "09"
            TOP_UP -> "10"
        }

    companion object {
        /**
         * Codes must match exactly: "1" or " 01" gives null, as does any unlisted code.
         */
        fun fromString(value: String): RequestorAuthenticationIndicatorType? {
            return when (value) {
                "01" -> PAYMENT_TRANSACTION
                "02" -> RECURRING_TRANSACTION
                "03" -> INSTALLMENT_TRANSACTION
                "04" -> ADD_CARD
                "05" -> MAINTAIN_CARD
                "06" -> CARD_HOLDER_VERIFICATION
                "07" -> BILLING_AGREEMENT
                "08" -> DEVICE_BINDING
                "09" -> SPLIT_DELAYED_SHIPMENT
                "10" -> TOP_UP
                else -> null
            }
        }

        /**
         * The compiler does not check this list against the constants, so a new code must be added
         * by hand.
         */
        fun getAllValues(): List<String> {
            return listOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10")
        }
    }
}
