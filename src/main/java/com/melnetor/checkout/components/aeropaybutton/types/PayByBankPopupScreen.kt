/*
 * Names the three Pay by Bank popup screens, each with a fixed string id.
 */
package com.melnetor.checkout.components.aeropaybutton.types

enum class PayByBankPopupScreen(
    val id: String
) {
    CONSUMER_DATA_COLLECTION("consumer-data-collection"),
    OTP_VERIFICATION("otp-verification"),
    AEROSYNC("aerosync")
}
