/*
 * Holds one immutable snapshot of the pay-by-bank popup: current screen, entered consumer data and
 * OTP, fetched user and bank data, and loading and error state.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.AeropayUserBankInfo

/**
 * Only currentScreen is required; other fields start empty, null, false or ALERT, and updates go
 * through copy().
 */
data class PayByBankPopupState(
    val currentScreen: PayByBankPopupScreen,
    val consumerData: ConsumerDataState = ConsumerDataState(),
    val otp: String = "",
    val aeropayUserData: AeropayUserData? = null,
    val linkedBankInfo: AeropayUserBankInfo? = null,
    val bankAccounts: List<AeropayBankAccount>? = null,
    val createUserErrorMessage: String? = null,
    val createUserFieldErrors: Map<String, String>? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val errorPresentation: PayByBankPopupErrorPresentation = PayByBankPopupErrorPresentation.ALERT
)
