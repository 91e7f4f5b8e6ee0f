package com.melnetor.checkout.models

/**
 * Requestor Authentication Information.
 */
enum class RequestorAuthenticationIndicatorType {
    PAYMENT_TRANSACTION,
    RECURRING_TRANSACTION,
    INSTALLMENT_TRANSACTION,
    ADD_CARD,
    /** Maintain card information */
    MAINTAIN_CARD,
    /** Card holder verification */
    CARD_HOLDER_VERIFICATION,
    /** Billing agreement */
    BILLING_AGREEMENT,
    /** Device binding */
    DEVICE_BINDING,
    /** Split shipment or delayed shipment */
    SPLIT_DELAYED_SHIPMENT,
    /** Top up */
    TOP_UP;

    /**
     * Returns the code for this requestor authentication indicator type.
     * @return The code as a string (e.g., "01" for PAYMENT_TRANSACTION)
     */
    override fun toString(): String {
        // Returns the two-digit code instead of the constant name, so string templates and logging
        // yield the code. Keep these codes in step with fromString and getAllValues.
        return when (this) {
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
    }

    companion object {
        fun fromString(value: String): RequestorAuthenticationIndicatorType {
            // Unknown input, including an empty string or "1" without the leading zero, falls back
            // to PAYMENT_TRANSACTION instead of throwing.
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
                else -> PAYMENT_TRANSACTION
            }
        }

        /**
         * Returns all available requestor authentication indicator type codes.
         * @return List of all requestor authentication indicator code strings
         */
        fun getAllValues(): List<String> {
            // Listed by hand in declaration order, so it must match the codes in toString.
            return listOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10")
        }
    }
}
