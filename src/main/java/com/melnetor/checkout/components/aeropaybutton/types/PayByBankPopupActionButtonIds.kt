/*
 * Groups the container ids for four popup action buttons: continue, verify otp, link bank and pay.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.aeropaybutton.AeropayConstants

data class PayByBankPopupActionButtonIds(
    val continueButtonId: String,
    val verifyOtpButtonId: String,
    val linkBankButtonId: String,
    val payButtonId: String
) {

    companion object {

        /**
         * Builds each id by passing a fixed button name, such as continueButton, to
         * AeropayConstants.makePopupActionButtonContainerId. The id's format is decided by that
         * function, not here.
         */
        fun make(): PayByBankPopupActionButtonIds {
            return PayByBankPopupActionButtonIds(
                continueButtonId = AeropayConstants
                    .makePopupActionButtonContainerId("continueButton"),
                verifyOtpButtonId = AeropayConstants
                    .makePopupActionButtonContainerId("verifyOtpButton"),
                linkBankButtonId = AeropayConstants
                    .makePopupActionButtonContainerId("linkBankButton"),
                payButtonId = AeropayConstants
                    .makePopupActionButtonContainerId("payButton")
            )
        }
    }
}
