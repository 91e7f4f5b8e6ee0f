/*
 * Tags each screen's result with the popup screen that produced it.
 */
package com.melnetor.checkout.components.aeropaybutton.types

internal sealed class PopupScreenResult {
    /**
     * Each subclass fixes this to its own screen; for example, OtpVerification gives
     * OTP_VERIFICATION.
     */
    abstract val type: PayByBankPopupScreen

    data class ConsumerDataCollection(val value: ConsumerDataScreenResult) : PopupScreenResult() {
        override val type = PayByBankPopupScreen.CONSUMER_DATA_COLLECTION
    }

    data class OtpVerification(val value: OtpVerificationScreenResult) : PopupScreenResult() {
        override val type = PayByBankPopupScreen.OTP_VERIFICATION
    }
}
