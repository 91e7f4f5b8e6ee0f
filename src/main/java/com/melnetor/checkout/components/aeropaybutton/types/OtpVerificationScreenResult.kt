/*
 * Holds an otp and an analytics component id.
 */
package com.melnetor.checkout.components.aeropaybutton.types

internal data class OtpVerificationScreenResult constructor(
    val otp: String,
    val analyticsComponentId: String
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    val type = PayByBankPopupScreen.OTP_VERIFICATION
}
