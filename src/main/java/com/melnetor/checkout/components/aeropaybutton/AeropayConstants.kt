/*
 * Holds the fixed strings of the Aeropay popup flow: the error message shown to users, the popup
 * and Aerosync widget host IDs, the component types of the popup screens, and the IDs of action
 * buttons and containers.
 */
package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.base.ComponentContainerId

object AeropayConstants {
    // UI messages
    const val unexpectedErrorMessage = "An unexpected error occurred. Please try again."
    
    // PopupComponent
    const val popupComponentId = "aeropayPopup"

    const val aerosyncWidgetComponentId = "aerosync-widget-host"

    // Popup screen component types
    const val consumerDataCollectionComponentType = "aeropayDataCollection"

    const val otpVerificationComponentType = "aeropayOtpVerification"

    const val aerosyncComponentType = "aeropayAerosync"
    
    // Action button IDs
    const val continueButtonId = "continueButton"
    const val verifyOtpButtonId = "verifyOtpButton"
    const val linkBankButtonId = "linkBankButton"
    const val payButtonId = "payButton"
    
    // Container IDs
    const val bankListId = "bankList"
    const val otpInputContainerId = "otpInputContainer"
    const val resendButtonId = "resendButton"
    
    // Helper function to create action button container ID
    fun makePopupActionButtonContainerId(name: String): String {
        // Builds the ID entirely through ComponentContainerId.make, so a button container ID
        // always has that helper's format for the given name.
        return ComponentContainerId.make(name)
    }
}
